package com.eldelix.util;

/**
 * @ClassName: StaticUtils
 * @Description: 公用静态的方法 
 */
public class StaticUtils {
}
