/*
 * Shows a swipeable, full-screen preview of photos whose URLs, IDs and starting index come from
 * the launching intent, and lets the user mark or unmark each photo. Selection lives in the static
 * ListHolder.itemList, which this screen shares with the grid that opens it. Each time a page
 * becomes current, refreshSelection records it as currentPosition and redraws the check icon.
 * Tapping the select area adds or removes that page's ID, so the grid sees the change when it
 * comes back to the front.
 */
package com.ixbeza.yueka.ui.photobuy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.ListHolder;
import com.ixbeza.yueka.ui.adapter.PhotoPagerAdapter;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActivity{


    private ImageView backButton;
    private TextView titleText;
    private ImageView titleIcon;
    private TextView rightTitle;
    private RelativeLayout titleRight;

    private TextView currentNumText;
    private TextView totalNumText;
    private ImageView selectIcon;
    private RelativeLayout selectLayout;
    private ViewPager photoPager;
    private TextView shareText;
    private TextView downloadText;


    /**
     * Index of the page whose ID the select button toggles; set only by refreshSelection.
     */
    private int currentPosition;
    /**
     * Mirrors the icon currently shown, so onClick knows whether this tap adds or removes.
     */
    private boolean selected = false;
    private ArrayList allPhotos = new ArrayList();
    private ArrayList allPhotoIds = new ArrayList();
    /**
     * Zero-based page to open first; stays 0 when the intent has no currentItem extra.
     */
    private int currentItem = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobuy_preview);
        bindViews();
        loadIntentExtras();
        // Must run after loadIntentExtras, because it reads currentItem and both lists.
        initPager();
    }

    /**
     * Without the "allphotoids" extra, both lists keep their empty defaults.
     */
    private void loadIntentExtras(){
        if(getIntent().hasExtra("allphotoids")){
            allPhotos =  getIntent().getStringArrayListExtra("allphotos");
        }
        if(getIntent().hasExtra("allphotoids")){
            allPhotoIds =  getIntent().getStringArrayListExtra("allphotoids");
        }
        if(getIntent().hasExtra("currentItem")){
            currentItem = getIntent().getIntExtra("currentItem",0);
        }

    }

    private void initPager(){
        // Sets the icon for the starting page up front: setCurrentItem below may not fire
        // onPageSelected when the pager is already on that page, such as page 0.
        refreshSelection(currentItem);
        // The counter is one-based: currentItem 2 shows "3".
        currentNumText.setText(""+(currentItem+1));
        totalNumText.setText(""+allPhotos.size());
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getApplicationContext(),allPhotos,photoPager);
        photoPager.setAdapter(adapter);
        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentNumText.setText(""+(position+1));
                refreshSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is attached, so jumping to a later page also updates the counter
        // and icon.
        photoPager.setCurrentItem(currentItem);
    }

    /**
     * Resets to unselected, then marks selected if any entry of the shared list matches this
     * page's ID. For example, with itemList ["12","30"] and ID 30 at this position, the icon shows
     * checked.
     */
    private void refreshSelection(int position){
        currentPosition = position;
        showUnselected();
        for(int i = 0;i <ListHolder.itemList.size();i++){
            // Both sides are turned into strings, so a stored String and a numeric ID with the
            // same digits still match.
            if((""+ListHolder.itemList.get(i)).equals(""+allPhotoIds.get(position))){
                showSelected();
            }
        }
    }

    private void showUnselected(){
        selectIcon.setImageResource(R.mipmap.unchecked);
        selected = false;
    }

    private void showSelected(){
        selectIcon.setImageResource(R.mipmap.selected);
        selected = true;
    }

    /**
     * Toggles the current page's ID in the shared list. An unselected page is added only once
     * here, so this screen adds no duplicates.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.photo_rl_select :
                if(selected){
                    showUnselected();
                    // Removes the first element equal to the ID string.
                    ListHolder.itemList.remove(""+allPhotoIds.get(currentPosition));
                }else{
                    showSelected();
                    ListHolder.itemList.add(""+allPhotoIds.get(currentPosition));
                }
                break;
            default:
                break;
        }
    }


    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        rightTitle = (TextView) findViewById(R.id.title_tv_1);
        titleRight = (RelativeLayout) findViewById(R.id.title_rl_right);
        currentNumText = (TextView) findViewById(R.id.photo_tv_numnow);
        totalNumText = (TextView) findViewById(R.id.photo_tv_numall);
        selectIcon = (ImageView) findViewById(R.id.photo_iv_select);
        selectLayout = (RelativeLayout) findViewById(R.id.photo_rl_select);
        photoPager = (ViewPager) findViewById(R.id.photo_bannner);
        shareText = (TextView) findViewById(R.id.photo_tv_share);
        downloadText = (TextView) findViewById(R.id.photo_tv_download);

        // Only the select area is given this activity as its click listener here.
        bindTitleAndBack(backButton,titleText,"");
        selectLayout.setOnClickListener(this);
    }



}
