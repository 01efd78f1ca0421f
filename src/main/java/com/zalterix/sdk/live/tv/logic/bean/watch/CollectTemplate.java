package com.zalterix.sdk.live.tv.logic.bean.watch;

/**
 * 用户提问弹窗信息. CollectPlayerInfo only carries it and nothing reads its content, so it holds
 * no fields.
 */
public class CollectTemplate {
}
