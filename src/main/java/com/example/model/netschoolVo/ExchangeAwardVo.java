/*
 * Result of an award exchange, held as one flag that starts false.
 */
package com.example.model.netschoolVo;

/**
 * 兑换成果
 */
public class ExchangeAwardVo {
    public boolean award = false;
}
