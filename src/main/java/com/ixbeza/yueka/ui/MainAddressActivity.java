/*
 * Lets the user search for a place by typing. Each text change sends a query to AMap input tips,
 * and the answer refills the hint list shown by MainHintAdapter. Tapping a hint writes its title,
 * latitude and longitude into SpAmap, sets result code 33 and closes the activity. Clearing the
 * text empties the list without sending a query.
 */
package com.ixbeza.yueka.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpAmap;
import com.ixbeza.yueka.data.bean.AmapHintBean;
import com.ixbeza.yueka.ui.adapter.MainHintAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the shooting location: the typed text is sent to the AMap input tips and a tapped tip is
 * saved into SpAmap. Both callers switch on result code 33.
 */
public class MainAddressActivity extends BaseActivity implements Inputtips.InputtipsListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText searchEdit;
    private RecyclerView hintList;

    private MainHintAdapter adapter;
    /**
     * The adapter holds this list, and it is cleared and refilled in place, so a clicked position
     * always indexes the list that is on screen.
     */
    private List<AmapHintBean> hints = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_address);

        initViews();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.title_iv_back);
        tvTitle = (TextView) findViewById(R.id.title_tv_center);
        searchEdit = (EditText) findViewById(R.id.address_et_search);
        hintList = (RecyclerView) findViewById(R.id.address_rv_hint);

        bindTitleAndBack(ivBack, tvTitle, "选择地址");

        hintList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainHintAdapter(hints, this);
        // Set before setAdapter: the adapter hands the listener to each row when it is created.
        adapter.setOnItemClickListener(new MainHintAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For example, tapping the second row passes hints.get(1).
                chooseAddress(hints.get(position));
            }
        });
        hintList.setAdapter(adapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input of only spaces counts as empty.
                String keyword = s.toString().trim();
                if (keyword.length() == 0) {
                    hints.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // A request goes out for every change. Typing "abc" sends queries for "a",
                    // "ab" and "abc".
                    searchTips(keyword);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void searchTips(String keyword) {
        // No city limit: the city MainFragment stores has no getter.
        InputtipsQuery query = new InputtipsQuery(keyword, "");
        // A new Inputtips is made for each keyword, and its answer comes back through
        // onGetInputtips on this activity.
        Inputtips inputtips = new Inputtips(this, query);
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
    }

    /**
     * Arrives on the main thread; 1000 is success. Tips without a point cannot be placed on the
     * map, so they are left out.
     */
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // On failure the previous hints stay on screen.
        if (rCode != 1000 || list == null) {
            return;
        }
        hints.clear();
        for (Tip tip : list) {
            if (tip.getPoint() == null) {
                continue;
            }
            AmapHintBean hint = new AmapHintBean();
            hint.title = tip.getName();
            // District and address are joined with no separator, so "Chaoyang" and "Road 1" give
            // "ChaoyangRoad 1".
            hint.details = tip.getDistrict() + tip.getAddress();
            hint.latitude = tip.getPoint().getLatitude();
            hint.longitude = tip.getPoint().getLongitude();
            hints.add(hint);
        }
        adapter.notifyDataSetChanged();
    }

    private void chooseAddress(AmapHintBean hint) {
        // The stored address is the tip's name only, not its details line.
        SpAmap.setAddress(this, hint.title);
        // String.valueOf writes the double as text, so 39.9 is stored as "39.9".
        SpAmap.setLatitude(this, String.valueOf(hint.latitude));
        SpAmap.setLongitude(this, String.valueOf(hint.longitude));
        // The result is set before finish, so the caller receives 33.
        setResult(33);
        finish();
    }
}
