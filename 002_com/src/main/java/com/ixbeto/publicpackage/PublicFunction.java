package com.ixbeto.publicpackage;

import java.util.List;

/**
 * 逗号分隔的ID串与数组、列表之间的转换
 */
public interface PublicFunction {
	/** 按逗号拆分，null或空串返回null */
	String[] StringToarray(String str);

	/** 如"1,2,3"；空数组返回"-1"，拼入SQL时不匹配任何行 */
	String arrayToString(int[] array);

	/** item是否为逗号串str中的一项（"1"不在"11"中） */
	boolean containString(String str, String item);

	/** 以逗号连接各元素 */
	String listToString(List list);
}
