/*
 * Loads the signed-in user's profile and saves edits to it through LibHttpAPi, and reports each
 * outcome to the IViewListener it was built with. It loads the profile once, uploads an avatar
 * file and then saves the returned URL, and saves name, nickname and self-introduction edits.
 * setData must run before any update, because createParams reads isHost and roomCode when building
 * every request. currentUserProfile is the shared cache: each successful update writes its field
 * into it, and the avatar and nickname paths then broadcast it as a host or user event. After
 * onDestroy, callbacks that still arrive find a null listener and skip every view call.
 */
package com.zalterix.sdk.live.lib.business.presenter;

import android.util.Log;

import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.business.http.LibHttpAPi;
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate;
import com.zalterix.sdk.live.lib.eventbus.user.HostProfileEvent;
import com.zalterix.sdk.live.lib.eventbus.user.UserProfileEvent;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.http.FileCallback;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.live.lib.utils.GSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter {

    /**
     * Set only by setData. isHost decides whether roomCode goes into update requests and which
     * event type onProfileChange sends.
     */
    private boolean isHost;
    private String roomCode;

    /**
     * Null until fetchUserProfile gets an answer, and null again after onDestroy. A failed or
     * unparseable fetch caches an empty UserProfile rather than leaving null.
     */
    private UserProfile currentUserProfile;
    /**
     * Cleared by onDestroy. Every call on it is null-checked, so callbacks that come back after
     * the screen is gone skip the view.
     */
    private IViewListener viewListener;

    public ProfilePresenter(IViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setData(boolean isHost, String roomCode) {
        this.isHost = isHost;
        this.roomCode = roomCode;
    }

    // 获取用户资料
    public void fetchUserProfile() {
        // A request goes out only while nothing is cached. Success, failure and an unparseable
        // body all fill the cache, so later calls send nothing until onDestroy clears it. A second
        // call made before the first answer arrives still sends another request.
        if (currentUserProfile == null) {
            LibHttpAPi.getInstance().getUserInfo(new AsyncCallback() {
                @Override
                public void onStart() {
                    if (viewListener != null) {
                        viewListener.showLoading();
                    }
                }

                @Override
                public void onFinish() {
                    if (viewListener != null) {
                        viewListener.hideLoading();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    if (viewListener != null) {
                        viewListener.showFetchErrorToast();
                    }
                    // The empty profile is cached so the guard above stops further fetches. The
                    // view is not redrawn with it; only the error toast is shown.
                    currentUserProfile = new UserProfile();
                }

                @Override
                public void onSuccess(String responseString) {
                    // The null check below covers a body GSONUtil cannot turn into a profile. That
                    // case caches an empty profile and leaves the view as it is, with no toast.
                    currentUserProfile = GSONUtil.getResponse(responseString, UserProfile.class);
                    if (currentUserProfile != null) {
                        if (viewListener != null) {
                            viewListener.updateUserView(currentUserProfile);
                        }
                    } else {
                        currentUserProfile = new UserProfile();
                    }
                }
            });
        }
    }

    // 更新用户头像
    public void uploadAvatar(String photoPath) {
        // Loading is shown here and stays on across the upload and the follow-up update. Only the
        // upload failure handler (also run for an answer without a usable file URL) or
        // updateAvatarUrl's onFinish hide it.
        if (viewListener != null) {
            viewListener.showLoading();
        }
        // Only failure and success are overridden on this callback, so the loading state is not
        // tied to request start or finish as in the other calls.
        LibHttpAPi.getInstance().uploadAvatarToBD(photoPath, new FileCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                if (viewListener != null) {
                    viewListener.hideLoading();
                }
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getString throws JSONException when a key is missing, and the catch below
                    // sends that to the same failure path as a blank value. The URL is a plain
                    // concatenation: domain "d/" and key "k.jpg" give "d/k.jpg", with no separator
                    // added.
                    String fileDomain = jsonObject.getString("fileDomain");
                    String fileKey = jsonObject.getString("fileKey");
                    if (CommonUtil.isValid(fileDomain)
                            && CommonUtil.isValid(fileKey)) {
                        updateAvatarUrl(fileDomain + fileKey);
                    } else {
                        // Status 0 marks a malformed answer and reuses the loading hide and the
                        // error toast of a real upload failure.
                        onFailure(0, responseString);
                    }
                } catch (JSONException e) {
                    Log.e("test", e.getMessage());
                    onFailure(0, responseString);
                }
            }
        });
    }

    /**
     * Saves the uploaded file URL as avatarUrl through the same updateUserInfo call the text edits
     * use. avatarUrl is final so the success branch can cache and show exactly the value that was
     * sent.
     */
    private void updateAvatarUrl(final String avatarUrl) {
        Map<String, Object> params = createParams();
        params.put("avatarUrl", avatarUrl);

        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {

            @Override
            public void onFinish() {
                if (viewListener != null) {
                    viewListener.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                // The cached profile changes only after the server accepts the update. The event
                // sent below then carries the new avatar. Without a cached profile (destroyed, or
                // not fetched yet) neither the cache nor the event changes.
                if (currentUserProfile != null) {
                    currentUserProfile.setAvatarUrl(avatarUrl);
                }
                // 更新成功
                if (viewListener != null) {
                    viewListener.updateUserAvatar(avatarUrl);
                }
                onProfileChange();
            }
        });
    }

    // 更新用户名
    public void updateUserName(final String userName) {
        // The name, nickname and self-introduction updates share one shape. Each builds params and
        // sends one field; on success it writes that field into the cache and passes it to the
        // view. The value shown is the submitted text, not anything read back from the response.
        Map<String, Object> params = createParams();
        params.put("realName", userName);

        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {
            @Override
            public void onStart() {
                if (viewListener != null) {
                    viewListener.showLoading();
                }
            }

            @Override
            public void onFinish() {
                if (viewListener != null) {
                    viewListener.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // On failure the cache and the view's field stay as they were; only the update
                // error toast appears.
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                if (currentUserProfile != null) {
                    currentUserProfile.setRealName(userName);
                }
                // 更新成功
                if (viewListener != null) {
                    viewListener.updateUserName(userName);
                }
            }
        });
    }

    // 更新昵称
    public void updateNickName(final String nickName) {
        Map<String, Object> params = createParams();
        params.put("nickName", nickName);

        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {
            @Override
            public void onStart() {
                if (viewListener != null) {
                    viewListener.showLoading();
                }
            }

            @Override
            public void onFinish() {
                if (viewListener != null) {
                    viewListener.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                if (currentUserProfile != null) {
                    currentUserProfile.setNickName(nickName);
                }
                // 更新成功
                if (viewListener != null) {
                    viewListener.updateNickName(nickName);
                }
                // A nickname change is also broadcast, carrying the whole cached profile.
                onProfileChange();
            }
        });
    }

    // 更新简介
    public void updateSelfIntroduce(final String selfIntroduce) {
        Map<String, Object> params = createParams();
        params.put("selfIntroduce", selfIntroduce);

        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {
            @Override
            public void onStart() {
                if (viewListener != null) {
                    viewListener.showLoading();
                }
            }

            @Override
            public void onFinish() {
                if (viewListener != null) {
                    viewListener.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                if (currentUserProfile != null) {
                    currentUserProfile.setSelfIntroduce(selfIntroduce);
                }
                // 更新成功
                if (viewListener != null) {
                    viewListener.updateSelfIntroduce(selfIntroduce);
                }
            }
        });
    }

    /**
     * statusCode and responseString are not read, so every update failure shows the same toast.
     */
    private void handleError(int statusCode, String responseString) {
        if (viewListener != null) {
            viewListener.showUpdateErrorToast();
        }
    }

    /**
     * Builds a new mutable map for each request. roomCode is added only for hosts, so a viewer's
     * request carries just the edited field. A host with a null roomCode still gets the key, with
     * a null value, which HashMap accepts.
     */
    private Map<String, Object> createParams() {
        Map<String, Object> params = new HashMap<>();
        if (isHost) {
            params.put("roomCode", roomCode);
        }
        return params;
    }

    // 观众和主播资料改变后发送对应的事件
    private void onProfileChange() {
        // isHost selects the event type. Both events carry the whole cached profile, so none is
        // sent without one.
        if (currentUserProfile == null) {
            return;
        }
        if (isHost) {
            EventDelegate.sendEventMsg(new HostProfileEvent(currentUserProfile));
        } else {
            EventDelegate.sendEventMsg(new UserProfileEvent(currentUserProfile));
        }
    }

    /**
     * Requests already sent are not cancelled; their callbacks run later against the cleared
     * fields.
     */
    public void onDestroy() {
        viewListener = null;
        currentUserProfile = null;
    }

    /**
     * The presenter calls every method here except updateMobile; the activity calls that one
     * itself after a phone edit.
     */
    public interface IViewListener {

        void showLoading();

        void hideLoading();

        void showFetchErrorToast();

        void showUpdateErrorToast();

        void updateUserView(UserProfile userProfile);

        void updateUserAvatar(String url);

        void updateUserName(String userName);

        void updateNickName(String nickName);

        void updateMobile(String mobile);

        void updateSelfIntroduce(String selfIntroduce);
    }
}
