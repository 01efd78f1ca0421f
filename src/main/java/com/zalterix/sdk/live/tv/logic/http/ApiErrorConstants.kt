/*
 * Names the key strings the server returns in error responses, and pulls that key out of a JSON
 * error body. getErrorKey parses the text with GSONUtil into ApiErrorMessage and reads its nested
 * ErrorInfo. Callers can then match the result against the constants here. STATUS_INVALID and
 * ROOM_STATUS_INVALID hold the same string, so a key match cannot tell them apart.
 */
package com.zalterix.sdk.live.tv.logic.http

import android.text.TextUtils

import com.zalterix.sdk.live.lib.utils.GSONUtil

object ApiErrorConstants {

    // token 过期
    val GLOBAL_TOKEN_INVALID: String = "global.token.invalid"

    // token  不存在
    val GLOBAL_TOKEN_EMPTY: String = "global.token.empty"

    // 权限不足
    val GLOBAL_NOPRIVILEGE: String = "global.noprivilege"

    // 无效的密码
    val GLOBAL_INVALID_PWD: String = "global.invalid.pwd"

    //房间未创建
    val ROOM_VALIDATION_NOT_EXISTED: String = "apis.zhibo.room.validation.notExisted"

    //房间已被使用
    val ROOM_VALIDATION_IN_USE: String = "apis.zhibo.room.validation.zhiboRoomInUse"

    //    token失效
    val STATUS_INVALID: String = "apis.auth.client.status.invalid"

    //服务过期
    val SERVICE_EXPIRED: String = "apis.zhibo.orgadmin.validation.service.expired"

    // 输入的账号长度错误
    val USERID_LENGTH_INVALIDATE: String = "apis.zhibo.validation.userid.length"

    // 输入的观看密码位输入错误
    val HOST_PASSWORD_LENGTH_INVALIDATE: String = "apis.zhibo.validation.hostpassword.length"

    // 房间状态不合法
    val ROOM_STATUS_INVALID: String = "apis.auth.client.status.invalid"

    // 验证码不合法
    val REGISTER_CAPTCHA_INVALID = "apis.captcha.validation.invalidCaptcha"

    //微信账号已存在
    val BINDING_WEXIN_EXIST = "apis.zhibo.binding.weixin.exist"

    //手机号已存在 apis.zhibo.account.username.existed
    val BINDING_PHONE_EXIST = "apis.zhibo.account.username.existed"

    //房间尚未开始
    val ROOM_STATUS_NOT_START = "apis.zhibo.room.validation.notStarted"

    //超过最大开课人数
    val EXCEED_LIMIT_USER = "apis.zhibo.validation.trialorg.exceedlimituser"

    //直播暗码无效
    val WATCH_CODE_INVALIDATE = "apis.zhibo.session.watchcode.invalid"

    /**
     * Mirrors a body shaped like {"error":{"key":...,"message":...}}; every field is nullable and
     * defaults to null, so absent parts stay null.
     */
    data class ApiErrorMessage(var error: ErrorInfo? = null)

    data class ErrorInfo(var key: String? = null, var message: String? = null)

    /**
     * For example, {"error":{"key":"global.noprivilege"}} returns the value of GLOBAL_NOPRIVILEGE.
     */
    fun getErrorKey(response: String?): String? {
        var info: ApiErrorMessage? = null
        /**
         * Null or empty text is never parsed, which leaves info null and makes the result null.
         */
        if (!TextUtils.isEmpty(response)) {
            info = GSONUtil.getResponse(response, ApiErrorMessage::class.java)
        }
        /**
         * The ?. chain yields null at the first missing level: no parsed object, no error object
         * or no key.
         */
        return info?.error?.key
    }
}
