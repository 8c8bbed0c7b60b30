package com.ixbeza.yueka.ui.send;

import java.util.Map;

/**
 * Reads the Alipay result map of PayTask.payV2: "resultStatus", "result" and "memo".
 */
public class PayResult {
    private Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /**
     * (Re)reads the map; the constructor already calls it.
     */
    public void parse() {
        // A key missing from the map leaves its field null. A null map throws here, and so from
        // the constructor.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
