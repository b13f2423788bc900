/*
 * Builds and shows two blocking dialogs in code rather than from layout files: a consent prompt
 * with accept and decline buttons, and a notice with a single acknowledge button. Both wrap the
 * context in a style found by name through ResourceIds and place black HTML-formatted text in a
 * white vertical LinearLayout. Button clicks go straight to the listeners the caller supplies.
 * Neither method keeps state, and each call builds a fresh dialog.
 */
package app.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AgreementDialogs {

    /**
     * The constructor ignores its context, because both methods are static and need no instance.
     */
    public AgreementDialogs(Context context) {
    }

    /**
     * 显示用户协议对话框
     *
     * @param activity 持有当前活动的上下文
     */
    public static void showAgreement(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        // The style is found by name at run time, so a renamed or missing style resource is not
        // caught at build time, and the lookup then yields 0.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, ResourceIds.getStyleIdentifier(activity, "CZLX_AppTheme"));
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setCancelable(false); // 禁止返回键取消对话框

        LinearLayout parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL); // 垂直排列
        parent.setBackgroundColor(Color.WHITE); // 白色背景

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 全屏
        // setMargins takes pixels, so 20 is not scaled by screen density; the same params object
        // is also given to the TextView below.
        layoutParams.setMargins(20, 20, 20, 20); // 设置边距
        parent.setLayoutParams(layoutParams); // 应用布局参数

        TextView textView = new TextView(activity); // 创建TextView
        // A zero mask stops bare text from being turned into links automatically, so only the
        // explicit anchor tags in the HTML become links.
        textView.setAutoLinkMask(0); // 自动链接屏蔽
        textView.setLinksClickable(true); // 可点击链接

        // 使用HTML格式化文本内容
        Spanned fromHtml = Html.fromHtml("关于 服务协议 和 隐私协议\t, " +
                "       请务必审核阅读，充分理解“服务协议”和“隐私政策”各条款，" +
                "包括但不限于：为了向你提供即时通讯，内容分享等服务，我们需要收集" +
                "你的设备信息，操作日志等个人信息，\n\r你可以在“设置”中查看、变更、删除个人信息并管理你的授权。\n        " +
                "你可以阅读 <a href=\"http://www.publisher.example/protocol_as.html\" target=\"_top\">《服务协议》</a> " +
                "和 <a href=\"http://www.publisher.example/privacy_as.html\" target=\"_top\">《隐私协议》</a> 了解详细信息。" +
                "如你同意，请点击‘同意’开始接受我们的服务。");

        textView.setSingleLine(false); // 允许多行显示
        textView.setText(fromHtml); // 设置文本内容
        // Without LinkMovementMethod the anchor spans would still be drawn but would not respond
        // to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance()); // 设置链接点击效果
        textView.setLayoutParams(layoutParams); // 应用布局参数
        textView.setTextColor(Color.BLACK); // 黑色字体
        parent.addView(textView); // 将TextView添加到线性布局中

        builder.setView(parent); // 设置对话框视图
        // Each button closes the dialog and calls its listener, and since the dialog cannot be
        // cancelled these two listeners are the only way the caller learns the user's choice.
        builder.setPositiveButton("同意", onClickListener); // 同意按钮
        builder.setTitle("温馨提示"); // 对话框标题
        builder.setNegativeButton("暂不使用", onNegativeClickListener); // 取消按钮
        // show() needs the main thread and a live Activity, and because the dialog is not
        // returned, callers cannot close it from code.
        builder.show(); // 显示对话框
    }

    /**
     * 显示未成年人政策或游戏时长提示对话框
     *
     * @param context 提供布局资源和活动信息的上下文
     */
    public static void showMinorNotice(Context context,  DialogInterface.OnClickListener onClickListener) {
        // A null context returns silently: no dialog appears and the listener is never called.
        if (context == null) return;

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, ResourceIds.getStyleIdentifier(context, "CZLX_AppTheme"));
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setCancelable(false); // 防止点击外部关闭对话框

        LinearLayout parent = new LinearLayout(context); // 创建线性布局
        parent.setOrientation(LinearLayout.VERTICAL); // 设置为垂直布局
        parent.setBackgroundColor(Color.WHITE); // 背景颜色为白色

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数设置为全屏
        layoutParams.setMargins(20, 20, 20, 20); // 设置边距
        parent.setLayoutParams(layoutParams); // 应用布局参数

        TextView textView = new TextView(context); // 创建TextView
        textView.setAutoLinkMask(0); // 不自动生成链接
        textView.setLinksClickable(true); // 可点击的链接

        // 使用HTML格式化文本
        Spanned fromHtml = Html.fromHtml("根据《国家新闻出版署》规定，此游戏仅可在周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时服务，" +
                "其他时间均不得以任何形式向 未成年人 提供网络游戏服务，请退出游戏重新登录");

        textView.setSingleLine(false); // 文字多行显示
        textView.setText(fromHtml); // 设置文字内容
        textView.setMovementMethod(LinkMovementMethod.getInstance()); // 设置可点击链接
        textView.setLayoutParams(layoutParams); // 应用布局参数
        textView.setTextColor(Color.BLACK); // 字体颜色为黑色
        parent.addView(textView); // 添加TextView到布局中

        builder.setView(parent); // 设置对话框的视图
        // This is the only button and the dialog cannot be cancelled, so the user must tap it; a
        // null listener just closes the dialog.
        builder.setPositiveButton("我明白了", onClickListener); // 确认按钮
        builder.setTitle("温馨提示"); // 对话框标题
        builder.show(); // 显示对话框
    }
}
