package com.zalterix.sdk.live.tv.logic.bean.msg

/**
 * COMMAND_OTHER is the catch-all for command types that are not recognised.
 */
enum class LiveCommandEnum(val type: Int) {
    COMMAND_SIGN(0),             //签到
    COMMAND_INVESTIGATION(1),    //调研
    COMMAND_TEST(2),             //考试
    COMMAND_REGISTER(3),         //报名
    COMMAND_LEARN(4),            //学一学
    COMMAND_OTHER(5)             //未知
}
