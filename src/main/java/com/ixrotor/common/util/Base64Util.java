/*
 * Converts between text and UTF-8 Base64 for request parameters. Encoding maps null to an empty
 * string, and decoding maps a missing parameter to null.
 */
package com.ixrotor.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求协议中的 Base64 编码：文本一律按 UTF-8
 */
public class Base64Util {

    /**
     * 文本编码为 Base64，null 编码为空串
     */
    public static String Base64Encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 取请求参数并按 Base64 解码，参数不存在时返回 null。
     * 未转义地放进 URL 的 "+" 到达时已变为空格，先还原。
     */
    public static String Base64Decode(String paramName, HttpServletRequest request) {
        String value = request.getParameter(paramName);
        if (value == null) {
            return null;
        }
        // Trimming and turning spaces back into plus signs lets a value sent as "ab+c" that
        // arrived as "ab c" decode; malformed input makes the decoder throw
        // IllegalArgumentException.
        return new String(Base64.getDecoder().decode(value.trim().replace(' ', '+')), StandardCharsets.UTF_8);
    }
}
