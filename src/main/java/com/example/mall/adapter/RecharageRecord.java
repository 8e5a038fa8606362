/*
 * Caches one record row's time, amount and diamond views.
 */
package com.example.mall.adapter;

import com.example.utils.CustomFont;

/**
 * 充值记录
 */
class RecharageRecord {
    public CustomFont txt_time;
    public CustomFont txt_rmb;
    public CustomFont txt_diamonds;
}
