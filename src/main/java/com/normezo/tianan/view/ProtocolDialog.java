/*
 * Shows a dialog that cannot be cancelled, holding consent text with two links to agreement pages.
 * On the first show(), onCreate inflates the layout and makes it the content, then initView builds
 * the HTML text and finds the yes and no views. The yes and no views stay null until that point.
 * unLine then swaps each URLSpan for a NoLineSpan, which keeps the link colour but drops the
 * underline.
 */
package com.normezo.tianan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.normezo.tianan.R;
import com.normezo.tianan.utils.WebLinkMethod;

public class ProtocolDialog  extends Dialog {
    public TextView protocol_tv;
    public TextView protocol_tv_no;
    public TextView protocol_tv_yes;
    private Context context;


    public ProtocolDialog(Context context) {
        super(context);
        this.context = context;
    }
    public ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    private void initView(View view){
        StringBuilder builder = new StringBuilder();
        String content1 = "感谢您信任并下载使用示例保险APP。依据相关法律法规，\n";
        String content2 = "我们将在充分保障您的知情权且获得您的明确授权后收集、\n";
        // Html.fromHtml treats the "\n" characters as whitespace, so they do not create visible
        // line breaks.
        String content3 = "使用您的个人信息。请您务必仔细阅读<a href='https://protocol.example//tacapp/#/appoint/agreement'>《示例保险用户注册协议》</a> 和 <a href='https://protocol.example//tacapp/#/appoint/privacy'>《示例保险用户隐私协议》</a>，\n";
        String content4 = "并确保您已经全部了解关于您个人信息的收集及使用规则。";
        builder.append(content1);
        builder.append(content2);
        builder.append(content3);
        builder.append(content4);
        protocol_tv = view.findViewById(R.id.protocol_tv);
        protocol_tv_no = view.findViewById(R.id.protocol_tv_no);
        protocol_tv_yes = view.findViewById(R.id.protocol_tv_yes);
        // Set before setText because a TextView with a movement method stores its text as a
        // Spannable. The cast in unLine depends on that.
        protocol_tv.setMovementMethod(WebLinkMethod.getInstance(context)); //必须设置这个才能响应超链接
        protocol_tv.setText(Html.fromHtml(builder.toString()));
        unLine(protocol_tv);
        protocol_tv.setLinkTextColor(Color.parseColor("#1E90FF"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        //设置加载布局
        View view = inflater.inflate(R.layout.protocol_dialog, null);
        setContentView(view);
        // Back presses and outside taps are ignored, so only code can dismiss the dialog.
        setCancelable(false);
        initView(view);
    }
    class NoLineSpan extends URLSpan {
        public NoLineSpan(String url) {
            super(url);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    private void unLine(TextView tv) {
        Spannable spannable = (Spannable) tv.getText();
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // Keeps the same URL, so a tap on the link through the movement method still resolves
            // the same address.
            span = new NoLineSpan(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        // Setting the spannable again makes the view redraw with the replacement spans.
        tv.setText(spannable);

    }
}
