/*
 * Shows the signed-in user's profile and turns taps into edits. Intent extras decide which rows
 * are editable or visible, ProfilePresenter loads and saves the data, and the activity implements
 * the presenter's view callbacks to draw the results. onCreate reads the extras and binds the
 * views before it creates the presenter and starts the fetch, because those callbacks write into
 * the views and read isHost. The text rows open a shared inline editor and the avatar row opens a
 * photo picker whose chosen file is uploaded. The phone row is handled locally by updating the row
 * and posting an event. An optional toolbar logout asks for confirmation, posts a sticky logout
 * event and closes the screen.
 */
package com.zalterix.sdk.live.lib.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalterix.sdk.live.lib.LiveBehaviorConstant;
import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.business.presenter.ProfilePresenter;
import com.zalterix.sdk.live.lib.business.ui.listener.OnSubmitClickListener;
import com.zalterix.sdk.live.lib.business.ui.widget.EditContentLayout;
import com.zalterix.sdk.live.lib.business.ui.widget.EditPhoneLayout;
import com.zalterix.sdk.live.lib.business.ui.widget.ProfileItemLayout;
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate;
import com.zalterix.sdk.live.lib.eventbus.login.EventLogout;
import com.zalterix.sdk.live.lib.eventbus.user.PhoneUpdateEvent;
import com.zalterix.sdk.live.lib.helper.TwoButtonDialogBuilder;
import com.zalterix.sdk.live.lib.task.UiThreadHelper;
import com.zalterix.sdk.live.lib.ui.activity.LiveBaseCustomActivity;
import com.zalterix.sdk.live.lib.ui.listener.OnKeyboardChangeListener;
import com.zalterix.sdk.live.lib.ui.listener.OnTwoButtonClickListener;
import com.zalterix.sdk.live.lib.ui.widget.KeyBoardRelativeLayout;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.live.lib.utils.ImageLoaderUtil;
import com.zalterix.sdk.live.lib.utils.LiveDialogUtil;
import com.zalterix.sdk.live.lib.utils.LiveToastUtil;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.live.lib.utils.ViewHelper;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.photoviewer.utils.PhotoViewerUtils;

import java.util.List;

public class LiveProfileActivity extends LiveBaseCustomActivity implements ProfilePresenter.IViewListener {

    /**
     * Extras read by initData. When an extra is absent the defaults mean a viewer with no room
     * code, editable names and no logout button.
     */
    public static final String INTENT_KEY_IS_HOST = "INTENT_KEY_IS_HOST";
    public static final String INTENT_KEY_ROOM_CODE = "INTENT_KEY_ROOM_CODE";
    public static final String INTENT_KEY_CAN_EDIT_NAME = "INTENT_KEY_CAN_EDIT_NAME";
    public static final String INTENT_KEY_IS_SHOW_LOGOUT_BTN = "INTENT_KEY_IS_SHOW_LOGOUT_BTN";

    private KeyBoardRelativeLayout rootView;
    private ViewGroup avatarLayout;
    private ImageView avatarView;
    private View ljTipView;
    private View arrowView;
    private ProfileItemLayout userNameLayout;
    private ProfileItemLayout nickNameLayout;
    private ProfileItemLayout phoneLayout;
    private ProfileItemLayout selfIntroduceLayout;
    private ViewGroup bindStatusLayout;

    private ImageView bindWechatView; // 微信绑定状态
    private ImageView bindPhoneView; // 手机绑定状态
    private ImageView bindEmailView; // 邮箱绑定状态

    private EditContentLayout editContentLayout;
    private EditPhoneLayout editPhoneLayout;

    private ProfilePresenter presenter;

    /**
     * Filled from the intent by initData. isHost also picks, in initView and updateUserView,
     * between the self-introduction row and the bind status icons.
     */
    private boolean isHost = false;
    private String roomCode = null;
    private boolean canEditName = true;
    private boolean isShowLogoutBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_live_lib_yxtsdk);
        setToolbarTitle(R.string.profile_title_live_lib_yxtsdk);
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While either inline editor is showing, a tap on the toolbar back button is
                // ignored and the screen stays open.
                if (editContentLayout.isShown() || editPhoneLayout.isShown()) {
                    return;
                }
                ViewHelper.hideKeyboard(v);
                finish();
            }
        });
        // Order matters: initView reads the flags set by initData, and initListener attaches to
        // the views bound by initView.
        initData();
        initView();
        initListener();

        // The presenter is created only after the views exist, because fetchUserProfile can lead
        // to updateUserView, which writes into them directly.
        presenter = new ProfilePresenter(this);
        presenter.setData(isHost, roomCode);
        presenter.fetchUserProfile();
        LogUploader.logActivityInfoUp(LiveBehaviorConstant.ACCESS_LIVE_PERSON);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isHost = intent.getBooleanExtra(INTENT_KEY_IS_HOST, false);
            roomCode = intent.getStringExtra(INTENT_KEY_ROOM_CODE);
            canEditName = intent.getBooleanExtra(INTENT_KEY_CAN_EDIT_NAME, true);
            isShowLogoutBtn = intent.getBooleanExtra(INTENT_KEY_IS_SHOW_LOGOUT_BTN, false);
        }
    }

    private void initView() {
        rootView = (KeyBoardRelativeLayout) findViewById(R.id.root_view);
        ljTipView = findViewById(R.id.lj_tip_view);
        avatarLayout = (ViewGroup) findViewById(R.id.avatar_layout);
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        arrowView = findViewById(R.id.arrow_view);
        userNameLayout = (ProfileItemLayout) findViewById(R.id.username_layout);
        nickNameLayout = (ProfileItemLayout) findViewById(R.id.nickname_layout);
        phoneLayout = (ProfileItemLayout) findViewById(R.id.phone_layout);
        selfIntroduceLayout = (ProfileItemLayout) findViewById(R.id.self_introduce_layout);
        bindStatusLayout = (ViewGroup) findViewById(R.id.bind_status_layout);
        bindWechatView = (ImageView) findViewById(R.id.bind_wechat_view);
        bindPhoneView = (ImageView) findViewById(R.id.bind_phone_view);
        bindEmailView = (ImageView) findViewById(R.id.bind_email_view);
        editContentLayout = (EditContentLayout) findViewById(R.id.profile_edit_content_layout);
        editPhoneLayout = (EditPhoneLayout) findViewById(R.id.profile_edit_phone_layout);

        // Disabling avatarLayout keeps its click listener from firing, so the photo picker cannot
        // open. The name rows use setDisableMode instead.
        if (canEditName) {
            avatarLayout.setEnabled(true);
            arrowView.setVisibility(View.VISIBLE);
            userNameLayout.setEnabled(true);
            nickNameLayout.setEnabled(true);
        } else { // 不允许修改姓名和头像
            avatarLayout.setEnabled(false);
            arrowView.setVisibility(View.GONE);
            userNameLayout.setDisableMode();
            nickNameLayout.setDisableMode();
        }
        // Hosts see the self-introduction row and no bind icons; viewers see the reverse.
        if (isHost) {
            selfIntroduceLayout.setVisibility(View.VISIBLE);
            bindStatusLayout.setVisibility(View.GONE);
        } else {
            selfIntroduceLayout.setVisibility(View.GONE);
            bindStatusLayout.setVisibility(View.VISIBLE);
        }
        if (isShowLogoutBtn) {
            setToolbarRightText(R.string.live_logout_live_lib_yxtsdk);
            setRightTextVisible(true);
        } else {
            setRightTextVisible(false);
        }
    }

    private void initListener() {
        rootView.setKeyboardChangeListener(new OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShow() {
                ljTipView.setVisibility(View.GONE);
            }

            @Override
            public void onKeyBoardClose() {
                // The tip is shown again through a post, so the change runs later from the view's
                // message queue rather than inside the keyboard-close callback.
                ljTipView.post(new Runnable() {
                    @Override
                    public void run() {
                        ljTipView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvatar();
            }
        });
        userNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultUserName = userNameLayout.getContentText();
                String defaultHint = getString(R.string.edit_username_hint_live_lib_yxtsdk);
                // The editor opens with the row's current text. The submitted text goes to the
                // presenter, which closes the editor through updateUserName only when the server
                // accepts it.
                editContentLayout.show(defaultUserName, defaultHint, 10, new OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String text) {
                        presenter.updateUserName(text);
                        LogUploader.logInfoUp(LiveBehaviorConstant.PERSON_INFO_NAME);
                    }
                });
            }
        });
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultNickName = nickNameLayout.getContentText();
                String defaultHint = getString(R.string.edit_nickname_hint_live_lib_yxtsdk);
                editContentLayout.show(defaultNickName, defaultHint, 10, new OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String text) {
                        presenter.updateNickName(text);
                        LogUploader.logInfoUp(LiveBehaviorConstant.PERSON_INFO_NICK);
                    }
                });
            }
        });
        // Phone edits skip the presenter. updateMobile changes the row and closes the phone editor
        // at once, and PhoneUpdateEvent carries the new number out through EventDelegate.
        phoneLayout.setOnClickListener(view -> {
            String mobile = phoneLayout.getContentText();
            editPhoneLayout.show(mobile, newMobile -> {
                updateMobile(newMobile);
                EventDelegate.sendEventMsg(new PhoneUpdateEvent(newMobile));
                LogUploader.logInfoUp(LiveBehaviorConstant.PERSON_INFO_MOBILE);
            });
        });
        selfIntroduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultSelfIntroduce = selfIntroduceLayout.getContentText();
                String defaultHint = getString(R.string.edit_profile_hint_live_lib_yxtsdk);
                editContentLayout.show(defaultSelfIntroduce, defaultHint, 50, new OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String text) {
                        presenter.updateSelfIntroduce(text);
                        LogUploader.logInfoUp(LiveBehaviorConstant.PERSON_INFO_INTRODUCE);
                    }
                });
            }
        });
        // The logout handler is attached only when initView made the right text visible.
        if (isShowLogoutBtn) {
            setRightTextClickListener((v) -> {
                TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(this)
                        .setTitle(R.string.alert_live_lib_yxtsdk)
                        .setContent(R.string.live_logout_tip_live_lib_yxtsdk)
                        .setLeftButtonText(R.string.cancel_live_lib_yxtsdk)
                        .setRightButtonText(R.string.sure_live_lib_yxtsdk);
                // The left button runs nothing here. Only the right button logs the action, posts
                // the logout event and then finishes the activity.
                LiveDialogUtil.showTwoButtonDialog(builder, new OnTwoButtonClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        LogUploader.logInfoUp(LiveBehaviorConstant.PERSON_INFO_LOGOUT);
                        EventDelegate.sendStickyEventMsg(new EventLogout());
                        finish();
                    }
                });
            });
        }
    }

    private void selectAvatar() {
        // The picker needs a core config, so the library's default photo selector is set up first
        // when none exists.
        if (GalleryFinal.getInstance().getCoreConfig() == null) {
            LiveLibManager.initDefaultPhotoSelector();
        }
        // The same pixel size goes into both size arguments of the picker, so the requested width
        // and height are equal.
        int width = getResources().getDimensionPixelSize(R.dimen.profile_avatar_crop_width_live_lib_yxtsdk);
        PhotoViewerUtils.openSingleSelectPopupWindow(this, true, true, true, width, width, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int code, List<PhotoInfo> photoInfoList) {
                // Only the first selected photo is used. A null or empty result does nothing and
                // logs nothing.
                if (photoInfoList != null && !photoInfoList.isEmpty()) {
                    PhotoInfo photoInfo = photoInfoList.get(0);
                    String photoPath = photoInfo.getPhotoPath();
                    if (CommonUtil.isValid(photoInfo)) {
                        presenter.uploadAvatar(photoPath);
                    }
                    LogUploader.logInfoUp(LiveBehaviorConstant.PERSON_INFO_AVATAR);
                }
            }

            @Override
            public void onHanlderFailure(int code, String responseString) {
                // A picker failure is only logged; the avatar and the profile stay unchanged.
                Log.e("test", "code: " + code + ", responseString: " + responseString);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter.onDestroy clears its listener reference, so network callbacks that arrive
        // later do not reach this finished activity. The field is then nulled, so a second call
        // does nothing.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void showLoading() {
        // Unlike the content setters, this call is not run inline: the work goes to
        // UiThreadHelper.post. LiveProfileActivity.super reaches the base activity's showLoading,
        // which a bare super inside the anonymous Runnable would not name.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                LiveProfileActivity.super.showLoading();
            }
        });
    }

    @Override
    public void hideLoading() {
        // Same pattern as showLoading, for the base activity's hideLoading.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                LiveProfileActivity.super.hideLoading();
            }
        });
    }

    @Override
    public void showFetchErrorToast() {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // The toast is shown from the posted Runnable, like the loading calls.
                LiveToastUtil.showToast(LiveProfileActivity.this, R.string.profile_fetch_failed_tip_live_lib_yxtsdk, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void showUpdateErrorToast() {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                LiveToastUtil.showToast(LiveProfileActivity.this, R.string.profile_update_failed_tip_live_lib_yxtsdk, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void updateUserView(UserProfile userProfile) {
        // Unlike the loading and toast methods, this writes into the views directly without
        // posting. The default head image is passed along with the avatar URL.
        ImageLoaderUtil.displayCircleImage(avatarView, userProfile.getAvatarUrl(), R.mipmap.icon_default_head_live_lib_yxtsdk);
        userNameLayout.setContentText(userProfile.getRealName());
        nickNameLayout.setContentText(userProfile.getNickName());
        phoneLayout.setContentText(userProfile.getMobile());
        if (isHost) {
            selfIntroduceLayout.setContentText(userProfile.getSelfIntroduce());
        } else {
            // A bind flag equal to 1 marks its icon selected; any other value, such as 0, leaves
            // it unselected.
            bindWechatView.setSelected(userProfile.getWxUserIdBinded() == 1);
            bindPhoneView.setSelected(userProfile.getMobileBinded() == 1);
            bindEmailView.setSelected(userProfile.getEmailBinded() == 1);
        }
    }

    @Override
    public void updateUserAvatar(final String url) {
        // Posted like the loading calls. The presenter calls this only after the new URL has been
        // saved on the server.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.displayCircleImage(avatarView, url, R.mipmap.icon_default_head_live_lib_yxtsdk);
            }
        });
    }

    @Override
    public void updateUserName(String userName) {
        // The presenter calls this only from its success branch, so the editor closes only after a
        // save succeeds; after a failure it stays open.
        userNameLayout.setContentText(userName);
        if (editContentLayout.isShown()) {
            editContentLayout.hide();
        }
    }

    @Override
    public void updateNickName(String nickName) {
        nickNameLayout.setContentText(nickName);
        if (editContentLayout.isShown()) {
            editContentLayout.hide();
        }
    }

    @Override
    public void updateMobile(String mobile) {
        // Called directly by the phone editor's submit handler. It closes the phone editor rather
        // than the shared text editor.
        phoneLayout.setContentText(mobile);
        if (editPhoneLayout.isShown()) {
            editPhoneLayout.hide();
        }
    }

    @Override
    public void updateSelfIntroduce(String selfIntroduce) {
        // Hosts are the only users who see this row, since initView hides it for viewers.
        selfIntroduceLayout.setContentText(selfIntroduce);
        if (editContentLayout.isShown()) {
            editContentLayout.hide();
        }
    }
}
