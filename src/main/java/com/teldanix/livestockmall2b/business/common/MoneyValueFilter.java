/*
 * Checks each edit against the whole text it would produce. The edit is then accepted, rewritten,
 * or dropped so the old text stays.
 */
package com.teldanix.livestockmall2b.business.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和一个小数点，最多两位小数；以小数点开头时自动补0。
 * 整段设置的数值（如 setText 计算结果）小数超过两位时四舍五入到两位。
 */
public class MoneyValueFilter implements InputFilter {

    //小数位数
    private static final int DIGITS = 2;

    /**
     * The pattern is digits, then optionally a dot and up to DIGITS decimals. The empty string
     * also matches, so clearing the field is allowed.
     */
    private static final Pattern MONEY = Pattern.compile("[0-9]*(\\.[0-9]{0," + DIGITS + "})?");

    public MoneyValueFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // For example, dest "12.3" with "4" appended gives "12.34", which matches, so returning
        // null accepts the edit.
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (MONEY.matcher(result).matches()) {
            if (result.startsWith(".")) {
                //以小数点开头：输入时补0，删除后只剩小数点开头时不允许
                return input.startsWith(".") && dstart == 0 ? "0" + input : dest.subSequence(dstart, dend);
            }
            return null;
        }
        //整段替换为一个小数位过多的数值时，保留两位小数
        if (dstart == 0 && dend == dest.length() && input.length() > 1) {
            try {
                BigDecimal value = new BigDecimal(input.trim());
                if (value.signum() >= 0) {
                    return value.setScale(DIGITS, RoundingMode.HALF_UP).toPlainString();
                }
            } catch (NumberFormatException e) {
                //不是数字，按非法输入处理
            }
        }
        //非法输入：保持原内容不变
        return dest.subSequence(dstart, dend);
    }
}
