/*
 * Builds and shows the SDK's dialogs: a spinning loading overlay tracked in instance fields, plus
 * static helpers for the agreement-consent flow and a one-button message box. Each dialog is
 * inflated through PTools.getThisDialog by layout and style name, and its widgets are looked up by
 * resource name with findView. In the consent flow, declining the first dialog opens the repeat
 * dialog instead of reporting, and a decline is reported through onClickLeftBtn only from the
 * repeat or update dialogs. Agreement links given as an empty or relative path are resolved
 * against the stored "rg_url" preference, and tapping a link opens it with an ACTION_VIEW intent.
 */
package com.wx.sdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.sdk.base.PBaseDialog;

public class PAlertManager {

    public static PAlertManager manager;

    public PAlertManager() {
    }

    /**
     * Set by showLoadingView and cleared together with animator by dissmissLoadingView; only one
     * loading view is tracked, and a second showLoadingView dismisses the first.
     */
    public PBaseDialog wx_loading;
    /**
     * Drives the spinner's rotation. It repeats without end, so dissmissLoadingView cancels and
     * nulls it before dismissing the dialog.
     */
    public ValueAnimator animator;

    /**
     * The agree button of every consent dialog calls onClickRightBtn. onClickLeftBtn is called
     * only by the exit button of the repeat and update dialogs, never by the first dialog's
     * disagree button.
     */
    public interface OnWxAlertDialogClickListener {
        void onClickLeftBtn();
        void onClickRightBtn();
    }

    /**
     * Replaces the text of the loading view that is currently tracked, and does nothing when no
     * loading view is open.
     */
    public void changTips(String tips) {
        if (wx_loading != null) {
            TextView wx_loading_tv = (TextView) wx_loading.findView("wx_loading_tv");
            wx_loading_tv.setText(tips);
        }

    }
    /**
     * Stops the animator before dismissing and nulls both fields, so a later changTips or a second
     * call does nothing. Calling it with nothing shown also does nothing.
     */
    public void dissmissLoadingView() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (wx_loading != null) {
            wx_loading.dismiss();
            wx_loading = null;
        }
    }

    /**
     * Any earlier loading view is dismissed first, so at most one is tracked. The animator counts
     * 0 to 12 over 12 * 80 = 960 ms with a linear interpolator and repeats forever. Each update
     * rotates the image by value * 30 degrees, so it steps through 30-degree notches held about 80
     * ms each. The value 12 gives 360 degrees, which looks the same as 0, so the loop shows no
     * jump.
     */
    public void showLoadingView(Activity myActivity, String tip) {
        dissmissLoadingView();
        wx_loading = PTools.getThisDialog(myActivity, "p_loading", "p_dialog");
        ImageView wx_loading_iv = (ImageView) wx_loading.findView("p_loading_iv");
        TextView wx_loading_tv = (TextView) wx_loading.findView("wx_loading_tv");
        wx_loading_tv.setText(tip);
        animator = ValueAnimator.ofInt(0, 12);
        animator.setDuration(12 * 80);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 12 steps of 30 degrees make one full turn
                wx_loading_iv.setRotation(Float.parseFloat("" + animation.getAnimatedValue()) * 30);
            }
        });

        animator.start();
        wx_loading.show();
    }

    /**
     * Returns silently when context is null or the layout cannot be inflated. Disagree hides this
     * dialog and opens showRepeatDealAlertDialog with the same arguments instead of calling the
     * listener, while agree hides it and calls onClickRightBtn. When callback is null, neither
     * button does anything and the dialog stays open.
     */
    public static void showDealAlertDialog(final Activity context, final String dealPrivate, final String dealUser, final OnWxAlertDialogClickListener callback) {
        if (context == null) {
            return;
        }
        final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_dialog_app_start_deal", "p_tip_dialog");
        if (thisDialog != null) {
            TextView dealContent = (TextView) thisDialog.findView("p_tv_deal_content");
            Button cancelButton = (Button) thisDialog.findView("p_bt_disagree");
            Button confirmButton = (Button) thisDialog.findView("p_bt_agree");
            WebView webView = (WebView) thisDialog.findView("p_wb_content");
            String dealTip = PTools.getResString(context, "p_please_read_and_understand_fully");
            String agreementPrivacy = "";
            String agreementToAgree = "<br />" + PTools.getResString(context, "p_you_read_and_agree1");

            String agreementUser = PTools.getResString(context, "p_register_user_protocol1");
            String privacyUrl = "";
            // Resolves the privacy link in three ways. An empty value uses "/private_new.html"
            // under the stored "rg_url" base, and a value not starting with "http" is appended to
            // that base. Anything else, including "https" values, is used as-is. For example, base
            // B and "/p.html" give B + "/p.html", and an empty stored base leaves just the path.
            if (TextUtils.isEmpty(dealPrivate)) {
                privacyUrl = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
            } else if (!dealPrivate.startsWith("http")){
                privacyUrl = SPutils.getUtils(context).getString("rg_url", "") + dealPrivate;
            } else {
                privacyUrl = dealPrivate;
            }

            String userUrl = "";
            // Resolves the user agreement link the same three ways, with "/userprotocol_new.html"
            // as the default path.
            if (TextUtils.isEmpty(dealUser)) {
                userUrl = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
            } else if (!dealUser.startsWith("http")) {
                userUrl = SPutils.getUtils(context).getString("rg_url", "") + dealUser;
            } else {
                userUrl = dealUser;
            }

            // When firstDealContent is set, the WebView shows it as inline HTML. Otherwise the
            // lead-in tips string is prepended to dealTip, so the explanation appears in the text
            // view instead.
            if (!TextUtils.isEmpty(firstDealContent)) {
                webView.setVisibility(View.VISIBLE);
                webView.loadData(firstDealContent,"text/html; charset=UTF-8", null);
            } else {
                dealTip = PTools.getResString(context, "p_you_read_and_agree_tips1") + dealTip;
            }

            // Each link is an HTML anchor whose href is the resolved URL. The "p_and" string joins
            // the privacy link to the user link that follows it.
            agreementPrivacy = "<a href=\""+ privacyUrl +"\"> " + PTools.getResString(context, "p_register_user_yinsi1") + " </a>"+ PTools.getResString(context, "p_and");


            agreementUser = "<a href=\""+ userUrl +"\"> " + agreementUser + " </a>";

            // The text runs in this order: tip, privacy link with its joiner, user link, then the
            // "you read and agree" sentence on a new line.
            String content = dealTip + agreementPrivacy + agreementUser + agreementToAgree;

            // ClickableSpanHelper renders the HTML into dealContent with links coloured #87bc50.
            // The string it passes to onClick is parsed as a URI and opened with ACTION_VIEW
            // through the view's context. A null view skips the launch.
            ClickableSpanHelper.setClickable(dealContent, content, Color.parseColor("#87bc50"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                @Override
                public void onClick(View v, String content) {
                    Log.i("wx_Point", "url ===> " + content);
                    if (v == null) {
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(content));
                    v.getContext().startActivity(intent);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        thisDialog.dismiss();
                        showRepeatDealAlertDialog(context, dealPrivate, dealUser, callback);
                    }
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        thisDialog.dismiss();
                        callback.onClickRightBtn();

                    }
                }
            });

            thisDialog.show();
        }
    }

    /**
     * Optional HTML body for the first consent dialog, read each time that dialog is built. Left
     * empty, the dialog shows only the text-view wording with the extra tips prefix.
     */
    public static String firstDealContent = "";
    /**
     * Optional replacement for the opening sentence of the repeat dialog. When set, it replaces
     * the default disagree text and is followed by its own line break.
     */
    public static String secondaryDealContent = "";

    /**
     * Shown after the first dialog's disagree. Uses the repeat layout and relabels the title and
     * both buttons. Exit reports onClickLeftBtn and agree reports onClickRightBtn, each after
     * dismissing, and both do nothing if callback is null. Link URLs resolve exactly as in
     * showDealAlertDialog.
     */
    public static void showRepeatDealAlertDialog(final Activity context, final String dealPrivate, final String dealUser, final OnWxAlertDialogClickListener callback) {
        if (context == null) {
            return;
        }
        final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
        if (thisDialog != null) {
            TextView title = (TextView) thisDialog.findView("p_tv_title");
            TextView dealContent = (TextView) thisDialog.findView("p_tv_deal_content");
            Button cancelButton = (Button) thisDialog.findView("p_bt_disagree");
            Button confirmButton = (Button) thisDialog.findView("p_bt_agree");
            WebView webView = (WebView) thisDialog.findView("p_wb_content");
            title.setText(PTools.getResString(context, "p_tips_title"));
            cancelButton.setText(PTools.getResString(context, "p_btn_exit"));
            confirmButton.setText(PTools.getResString(context, "p_agree"));
            String dealTip = PTools.getResString(context, "p_you_disagree1") + "<br />";

            String agreementTip = PTools.getResString(context, "p_you_read_and_agree2");
            String agreementPrivacy = "";
            String agreementUser = "";

            String privacyUrl = "";
            if (TextUtils.isEmpty(dealPrivate)) {
                privacyUrl = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
            } else if (!dealPrivate.startsWith("http")){
                privacyUrl = SPutils.getUtils(context).getString("rg_url", "") + dealPrivate;
            } else {
                privacyUrl = dealPrivate;
            }

            String userUrl = "";
            if (TextUtils.isEmpty(dealUser)) {
                userUrl = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
            } else if (!dealUser.startsWith("http")) {
                userUrl = SPutils.getUtils(context).getString("rg_url", "") + dealUser;
            } else {
                userUrl = dealUser;
            }
            if (!TextUtils.isEmpty(secondaryDealContent)) {
                dealTip = secondaryDealContent;
               dealTip += "<br />";
            }

            agreementPrivacy = "<a href=\""+ privacyUrl +"\"> " + PTools.getResString(context, "p_register_user_yinsi1") + " </a>"+ PTools.getResString(context, "p_and");

            agreementUser = "<a href=\""+ userUrl +"\"> " + PTools.getResString(context, "p_register_user_protocol1") + " </a>";


            // The text runs in this order: disagree text (or secondaryDealContent) on its own
            // line, the agree prompt, the privacy link with its joiner, then the user link.
            String content = dealTip +
                    agreementTip +
                    agreementPrivacy +
                    agreementUser;

            ClickableSpanHelper.setClickable(dealContent, content, Color.parseColor("#87bc50"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                @Override
                public void onClick(View v, String content) {
                    LogUtils.i("Point", "url ===> " + content);
                    if (v == null) {
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(content));
                    v.getContext().startActivity(intent);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        thisDialog.dismiss();
                        callback.onClickLeftBtn();
                    }
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        thisDialog.dismiss();
                        callback.onClickRightBtn();
                    }
                }
            });

            thisDialog.show();
        }
    }

    /**
     * Reuses the repeat layout and its button labels, but builds a welcome-back text and tints
     * links #ff7335. Exit reports onClickLeftBtn and agree reports onClickRightBtn, each after
     * dismissing. Nothing happens when callback is null.
     */
    public static void showUpdateDealAlertDialog(final Activity context, final String dealPrivate, final String dealUser, final OnWxAlertDialogClickListener callback) {
        if (context == null) {
            return;
        }
        final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
        if (thisDialog != null) {
            TextView title = (TextView) thisDialog.findView("p_tv_title");
            TextView dealContent = (TextView) thisDialog.findView("p_tv_deal_content");
            Button cancelButton = (Button) thisDialog.findView("p_bt_disagree");
            Button confirmButton = (Button) thisDialog.findView("p_bt_agree");
            WebView webView = (WebView) thisDialog.findView("p_wb_content");
            title.setText(PTools.getResString(context, "p_tips_title"));
            cancelButton.setText(PTools.getResString(context, "p_btn_exit"));
            confirmButton.setText(PTools.getResString(context, "p_agree"));

            String privacyUrl = "";
            if (TextUtils.isEmpty(dealPrivate)) {
                privacyUrl = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
            } else if (!dealPrivate.startsWith("http")){
                privacyUrl = SPutils.getUtils(context).getString("rg_url", "") + dealPrivate;
            } else {
                privacyUrl = dealPrivate;
            }

            String userUrl = "";
            if (TextUtils.isEmpty(dealUser)) {
                userUrl = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
            } else if (!dealUser.startsWith("http")) {
                userUrl = SPutils.getUtils(context).getString("rg_url", "") + dealUser;
            } else {
                userUrl = dealUser;
            }

            String dealTip = PTools.getResString(context, "p_c_welcome_back_to_game")+ "<br />" + PTools.getResString(context, "p_c_s1");

            // The policy names appear twice. First they appear as plain text inside the sentence,
            // then as the privacy and user anchors joined by "p_and", followed by the closing
            // agree tip.
            String agreementTip = PTools.getResString(context, "p_register_user_yinsi") + PTools.getResString(context, "p_and") + PTools.getResString(context, "p_register_user_protocol") + PTools.getResString(context, "p_c_s2");
            String privacyLink = "<a href=\"" + privacyUrl + "\">" + PTools.getResString(context, "p_register_user_yinsi") + "</a>";
            String and = PTools.getResString(context, "p_and");
            String userLink = "<a href=\"" + userUrl + "\">" + PTools.getResString(context, "p_register_user_protocol") + "</a>。";
            String tip = PTools.getResString(context, "p_you_read_and_agree1");


            String content = dealTip +
                    agreementTip +
                    privacyLink +
                    and +
                    userLink +
                    tip;

            ClickableSpanHelper.setClickable(dealContent, content, Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                @Override
                public void onClick(View v, String content) {
                    LogUtils.i("Point", "url ===> " + content);
                    if (v == null) {
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(content));
                    v.getContext().startActivity(intent);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        thisDialog.dismiss();
                        callback.onClickLeftBtn();
                    }
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        thisDialog.dismiss();
                        callback.onClickRightBtn();
                    }
                }
            });

            thisDialog.show();
        }
    }

    public interface onClickListener {
        public void onClick();
    }

    /**
     * Returns without showing anything when context is null, content is empty or inflation fails.
     * The button runs the listener before dismissing, and a null listener just closes the dialog.
     */
    public static void showMessageOK(Activity context, final String content, final onClickListener listener) {

        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_tips", "p_tip_dialog");
        if (thisDialog == null) {
            return;
        }
        TextView title = (TextView) thisDialog.findView("p_tv_tips_title");
        TextView tips_text = (TextView) thisDialog.findView("p_tips_text");
        TextView btn = (TextView) thisDialog.findView("p_tips_button");
        if (!TextUtils.isEmpty(content)) {
            // "title_message": the part before the first "_" becomes the title
            String[] parts = null;
            // Only the first underscore splits the text. "Notice_Try again" gives the title
            // "Notice" and the message "Try again", while "a_b_c" gives the title "a" and the
            // message "b_c". "_msg" leaves the layout's title unchanged and shows "msg". Without
            // an underscore, the whole string becomes the message and the title keeps its layout
            // text.
            int separatorIndex = content.indexOf("_");
            if (separatorIndex < 0) {
                tips_text.setText(content);
            } else {
                parts = new String[2];
                parts[0] = content.substring(0, content.indexOf("_"));
                parts[1] = content.substring(separatorIndex + 1);
                if (!TextUtils.isEmpty(parts[0])) {
                    if (title != null) {
                        title.setText(parts[0]);
                    }
                }
                tips_text.setText(parts[1]);
            }

        } else {
            tips_text.setText("");
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick();
                }

                thisDialog.dismiss();
            }
        });

        thisDialog.show();
    }

}
