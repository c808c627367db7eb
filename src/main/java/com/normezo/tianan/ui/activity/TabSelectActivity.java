/*
 * Lets the user choose which menu tabs are shown. The top grid holds the must-show tabs followed
 * by the chosen ones, and the bottom grid holds the rest. Tapping a bottom tab moves it to the end
 * of the top grid, tapping a top tab that is not mandatory moves it to the front of the bottom
 * grid, and dragging reorders the top grid. Each grid's name list is kept index-for-index with an
 * id list. On leaving, the chosen ids minus the mandatory ones are returned as a comma-joined
 * string under result code 101.
 */
package com.normezo.tianan.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alipay.mobile.security.bio.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normezo.tianan.R;
import com.normezo.tianan.base.BaseActivity;
import com.normezo.tianan.bean.MENU;
import com.normezo.tianan.bean.UserSelectMenuBean;
import com.normezo.tianan.ui.adapter.TouTiaoTwoAdapter;
import com.normezo.tianan.ui.adapter.TouTiaoTwoMyAdapter;
import com.normezo.tianan.utils.MyItemTouchHandler;

import java.util.ArrayList;
import java.util.Collections;

public class TabSelectActivity extends BaseActivity {
    /**
     * Names shown in the top grid; the same length and order as userSelectList.
     */
    private ArrayList<String> mDataOne;
    /**
     * Names shown in the bottom grid, parallel to userUnSelectList.
     */
    private ArrayList<String> mDataTwo;
    private TouTiaoTwoAdapter mTouTiaoTwoAdapter;
    private TouTiaoTwoMyAdapter mTouTiaoTwoMyAdapter;
    private RecyclerView rvtoutioaoneadd;
    private RecyclerView rvtoutioaonemy;
    private ImageView back;

    private UserSelectMenuBean userSelectMenuBean;

    private ArrayList<String> userSelectList = new ArrayList<>();
    /**
     * Ids of the must-show tabs; they are stripped from the result before it is returned.
     */
    private ArrayList<String> userMustSelectList = new ArrayList<>();
    private ArrayList<MENU> mustShowList;
    private ArrayList<String> userUnSelectList = new ArrayList<>();
    /**
     * Static, so the value set by the latest instance is seen by all instances; the first
     * mustCount positions of the top grid are the fixed must-show tabs.
     */
    public static int mustCount;
    boolean isEdit = false;


    @Override
    public int layoutId() {
        return R.layout.activity_tab_select;
    }

    @Override
    public void initData() {
        // Must be set before initView runs, since both list setups dereference this bean.
        userSelectMenuBean = getIntent().getParcelableExtra("userSelectMenuBean");
    }

    @Override
    public void initView() {
        rvtoutioaoneadd = findViewById(R.id.rv_toutioa_one_add);

        rvtoutioaonemy = findViewById(R.id.rv_toutioa_one_my);
        initOneList();
        initTwoList();
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAll drops every occurrence of a mandatory id; e.g. mandatory [a,b] and
                // selected [a,b,c,d] leave [c,d], returned as "c,d".
                userSelectList.removeAll(userMustSelectList);
                String join = StringUtil.join(userSelectList, ",");
                Log.e("ssssssss", join);
                Intent data = new Intent();
                data.putExtra("userSelectId", join);
                // Result code 101 carries the ids back to the caller, and finish closes the screen
                // so that the caller receives them.
                setResult(101, data);
                TabSelectActivity.this.finish();
            }
        });
    }


    private void initTwoList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        ArrayList<MENU> unselectedList = userSelectMenuBean.getUnselectedList();
        mDataTwo = new ArrayList<>();
        for (int i = 0; i < unselectedList.size(); i++) {
            mDataTwo.add(unselectedList.get(i).getMenuName());
            // Ids are collected in the same loop as the names, so index i in both lists refers to
            // the same tab.
            userUnSelectList.add(unselectedList.get(i).getId());
        }
        rvtoutioaoneadd.setLayoutManager(gridLayoutManager);
        mTouTiaoTwoAdapter = new TouTiaoTwoAdapter(R.layout.item_toutiao_two, mDataTwo);
        rvtoutioaoneadd.setAdapter(mTouTiaoTwoAdapter);
        rvtoutioaoneadd.setItemAnimator(new DefaultItemAnimator());
        mTouTiaoTwoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both parallel pairs get the same append and the same removal, which keeps names
                // and ids aligned by position.
                String bean = mDataTwo.get(position);
                String id = userUnSelectList.get(position);
                mDataOne.add(bean);
                userSelectList.add(id);
                mTouTiaoTwoMyAdapter.notifyItemInserted(mDataOne.size() - 1);
                mDataTwo.remove(position);
                userUnSelectList.remove(position);
                mTouTiaoTwoAdapter.notifyItemRemoved(position);
                // Rebinds the items that slid up so their holders report current positions; e.g.
                // removing index 2 from 6 items leaves 5 and rebinds indices 2 to 4.
                mTouTiaoTwoAdapter.notifyItemRangeChanged(position, mDataTwo.size() - position);
            }
        });
    }

    private void initOneList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mustShowList = userSelectMenuBean.getMustShowList();
        ArrayList<MENU> selectedList = userSelectMenuBean.getSelectedList();
        mDataOne = new ArrayList<>();
        mustCount = mustShowList.size();
        // Must-show tabs go first so that they occupy positions 0 to mustCount-1, which the click
        // guard relies on; their ids also go into userSelectList to keep it parallel with
        // mDataOne.
        for (int i = 0; i < mustShowList.size(); i++) {
            mDataOne.add(mustShowList.get(i).getMenuName());
            userMustSelectList.add(mustShowList.get(i).getId());
            userSelectList.add(mustShowList.get(i).getId());
        }
        for (int i = 0; i < selectedList.size(); i++) {
            mDataOne.add(selectedList.get(i).getMenuName());
            userSelectList.add(selectedList.get(i).getId());
        }
        rvtoutioaonemy.setLayoutManager(gridLayoutManager);
        mTouTiaoTwoMyAdapter = new TouTiaoTwoMyAdapter(this, mDataOne, new TouTiaoTwoMyAdapter.AdapterCallBack() {
            @Override
            public boolean onItemLongClickListener(TouTiaoTwoMyAdapter.ViewHolder viewHolder, int position) {
                return false;
            }

            @Override
            public void onItemClickListener(TouTiaoTwoMyAdapter.ViewHolder viewHolder, int position) {
                // Positions below mustCount are mandatory tabs and are ignored, so a tap can never
                // move them out of the top grid.
                if (position >= mustCount) {
                    String bean = mDataOne.get(position);
                    String id = userSelectList.get(position);
                    // A moved tab goes to index 0 of the bottom grid, so the insertion is reported
                    // at 0.
                    mDataTwo.add(0, bean);
                    // keep the id list parallel to mDataTwo
                    userUnSelectList.add(0, id);
                    mTouTiaoTwoAdapter.notifyItemInserted(0);
                    mDataOne.remove(position);
                    userSelectList.remove(position);
                    mTouTiaoTwoMyAdapter.notifyItemRemoved(position);
                    mTouTiaoTwoMyAdapter.notifyItemRangeChanged(position, mDataOne.size() - position);
                }
            }

            @Override
            public void onSwapItem(int a, int b) {
                Log.e("ssssssss", a + "-" + b);
                Log.e("ssssssss", userSelectList.toString());
                // Only the id list is swapped here; for the returned order to match the display,
                // userSelectList must move in step with the names the adapter shows.
                Collections.swap(userSelectList, a, b);
                Log.e("ssssssss", userSelectList.toString());
            }

        });
        MyItemTouchHandler myItemTouchCallback = new MyItemTouchHandler(mTouTiaoTwoMyAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(myItemTouchCallback);
        // Attaching the helper enables drag gestures on the top grid, handled by
        // MyItemTouchHandler for this adapter.
        itemTouchHelper.attachToRecyclerView(rvtoutioaonemy);
        rvtoutioaonemy.setAdapter(mTouTiaoTwoMyAdapter);
        rvtoutioaonemy.setItemAnimator(new DefaultItemAnimator());


    }


    @Override
    public void start() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Builds the same result as the back button but does not call finish; closing the screen
        // is left to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            userSelectList.removeAll(userMustSelectList);
            String join = StringUtil.join(userSelectList, ",");
            Log.e("ssssssss", join);
            Intent data = new Intent();
            data.putExtra("userSelectId", join);
            setResult(101, data);
        }
        return super.onKeyDown(keyCode, event);
    }
}
