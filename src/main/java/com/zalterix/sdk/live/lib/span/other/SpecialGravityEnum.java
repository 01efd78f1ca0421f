package com.zalterix.sdk.live.lib.span.other;

/**
 * 特殊单元在行内的垂直对齐方式；未设置时按基线对齐。
 */
public enum SpecialGravityEnum {
    /** The unit's middle sits on the middle of the surrounding text. */
    CENTER
}
