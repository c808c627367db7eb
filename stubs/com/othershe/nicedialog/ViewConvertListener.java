// Stand-in for NiceDialog's com.othershe.nicedialog.ViewConvertListener (library not served by
// Maven Central): the callback that fills a dialog's views once its layout is inflated.
package com.othershe.nicedialog;

public abstract class ViewConvertListener {
    public ViewConvertListener() {
    }

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
