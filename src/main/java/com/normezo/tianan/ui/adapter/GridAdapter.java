/*
 * Fills a grid of service shortcuts, each with a remote icon and a title, and sends a tap to the
 * screen or action that the item calls for. Routing depends on the item's outer-URL code, its
 * outer flag and flags stored in SpUtils. Code 8 opens a web page for any user. Logged-in users
 * pass the profile and real-name checks into checkIsLogin2, which picks a destination by code, and
 * logged-out users are sent to the gesture-password or login screen. Each tap reports an analytics
 * event before routing.
 */
package com.normezo.tianan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.normezo.tianan.R;
import com.normezo.tianan.bean.other.SupportContentBean;
import com.normezo.tianan.glide.GlideApp;
import com.normezo.tianan.ui.activity.BaiduMapActivity;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.NetworkQueryActivity;
import com.normezo.tianan.ui.activity.OnLineLiPeiActivity;
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.OtherUtilsKt;
import com.normezo.tianan.utils.SpUtils;

import java.util.HashMap;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    List<SupportContentBean> serviceList;
    Context context;
    LayoutInflater inflater;
    /**
     * Used only to show the real-name verification dialog.
     */
    FragmentManager msupportFragmentManager;

    public GridAdapter(Context context, List<SupportContentBean> serviceList, FragmentManager msupportFragmentManager) {
        this.context = context;
        this.serviceList = serviceList;
        inflater = LayoutInflater.from(context);
        this.msupportFragmentManager = msupportFragmentManager;
    }

    @Override
    public int getCount() {
        return serviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies an item while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the holder stored in its tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_binder_support_content, parent, false);
            holder = new ViewHolder();
            holder.ivItemBinder = convertView.findViewById(R.id.ivItemBinder);
            holder.tvItemBinder = convertView.findViewById(R.id.tvItemBinder);
            holder.llSupport = convertView.findViewById(R.id.llSupport);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stored image name is appended to a fixed base address, and one drawable serves both
        // as placeholder while loading and as fallback on error. Glide clears any earlier load
        // into this ImageView, so a recycled row does not keep the previous item's icon.
        GlideApp.with(context).load("https://images.example/" + serviceList.get(position).getIma())
                .error(R.drawable.xiang1)
                .apply(new RequestOptions().placeholder(R.drawable.xiang1))
                .into(holder.ivItemBinder);
        holder.tvItemBinder.setText(serviceList.get(position).getTitle());

        // A new listener is set on each bind, so a recycled row acts on the item it currently
        // shows.
        holder.llSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取点击的item
                SupportContentBean supportContentBean = serviceList.get(position);
                //上报td统计
                HashMap<String, Object> map = new HashMap<>();
                // The section title, position and function title are sent as labelled parameters,
                // and the event name itself also carries the title.
                map.put("_td_label_name", supportContentBean.getParentTitle());
                map.put("_td_position_number", supportContentBean.getPosition());
                map.put("_td_function_name", supportContentBean.getTitle());
                TCAgent.onEvent(context, "享服务-点击功能" + supportContentBean.getTitle(), null, map);
                //如果是外网
                if (supportContentBean.getOuterUrl().equals("8")) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("urlH5", supportContentBean.getUrl());
                    intent.putExtra("leftcloseflag", supportContentBean.getOuterUrl());
                    intent.putExtra("outurltitle", supportContentBean.getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // When userState is false the user is sent on to login below, so true stands
                    // for a logged-in user.
                    if (SpUtils.getInstance().getBoolean("userState")) {
                        //判断是否是资料不全
                        if (supportContentBean.isOuter().equals("0")) {
                            Toast.makeText(context, context.getString(R.string.incomplete_prompt), Toast.LENGTH_SHORT).show();
                        } else {
                            if (supportContentBean.isOuter().equals("Y")) {
                                if (SpUtils.getInstance().getString("userAuth").equals("1")) {
                                    checkIsLogin2(context, supportContentBean);
                                } else {
                                    //进行实名认证
                                    OtherUtilsKt.showDialog(context, msupportFragmentManager);
                                }
                            } else {
                                checkIsLogin2(context, supportContentBean);
                            }
                        }

                    } else {
                        // The tab titled 常见问题 opens its page without a login; other tabs lead to
                        // the gesture-password screen when active is set, otherwise to login.
                        if ("常见问题".equals(supportContentBean.getTitle())) {
                            OtherUtilsKt.productToH5(context, supportContentBean.getUrl());
                        } else {
                            if (SpUtils.getInstance().getBoolean("active",false)) {
                                Intent intent = new Intent(context, SetGesturePasswordActivity.class);
                                intent.putExtra("flag", "已登录");
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView ivItemBinder;
        TextView tvItemBinder;
        LinearLayout llSupport;
    }

    /**
     * Reads userState again before routing, so a logged-out caller gets the same gesture-password
     * or login redirect as in getView.
     */
    private void checkIsLogin2(Context context, SupportContentBean supportContentBean) {
        if (SpUtils.getInstance().getBoolean("userState")) {
            // Codes 1 to 4 have fixed destinations: 1 the network query, 2 the map in TYPE 2 mode
            // with the violation-hotspot title, 3 a release mini program through the WXAPI SDK, 4
            // online claims; any other code passes the item's URL to OtherUtilsKt.checkIsLogin.
            if (supportContentBean.getOuterUrl().equals("1")) {
                Intent intent = new Intent(context, NetworkQueryActivity.class);
                // NEW_TASK is needed when the context is not an Activity, because startActivity
                // from such a context throws without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (supportContentBean.getOuterUrl().equals("2")) {
                Intent intent = new Intent(context, BaiduMapActivity.class);
                intent.putExtra("TYPE", 2);
                intent.putExtra("mapTitle", "违章高发地");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (supportContentBean.getOuterUrl().equals("3")) {
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                // The app is registered with the SDK before the request is sent.
                api.registerApp("YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req req=new WXLaunchMiniProgram.Req();
                req.userName="YOUR_MINI_PROGRAM_ID";  //小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起的小程序的类型
                api.sendReq(req);
            }else if (supportContentBean.getOuterUrl().equals("4")) {
                // 跳转在线理赔页面
                Intent intent = new Intent(context, OnLineLiPeiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                OtherUtilsKt.checkIsLogin(context, supportContentBean.getUrl());
            }
        } else {
            if (SpUtils.getInstance().getBoolean("active",false)) {
                // Uses the adapter's own context field rather than the parameter; the only caller
                // passes that same field, so both are the same object.
                Intent intent = new Intent(this.context, SetGesturePasswordActivity.class);
                intent.putExtra("flag", "已登录");
                this.context.startActivity(intent);
            } else {
                Intent intent = new Intent(this.context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
        }
    }
}
