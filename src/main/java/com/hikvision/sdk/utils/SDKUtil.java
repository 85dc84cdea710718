/*
 * Provides a blank-string check, version logging, and reflection-based mapping of an XML string
 * onto a plain object. parseXML parses the string with the JDK DOM parser and hands the root
 * element to toBean. toBean creates the object through its no-argument constructor and recurses
 * into child elements for object and list fields. Any exception along the way is logged and turned
 * into a null result.
 */
package com.hikvision.sdk.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SDK工具：记录平台版本、XML解析
 */
public class SDKUtil {
	/**
	 * True for null and for strings of only whitespace, so "  " counts as empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * 记录平台版本，如 "V2.6.1 build 20181012"
	 */
	public static void analystVersionInfo(String version) {
		CNetSDKLog.info("platform version " + version);
	}

	/**
	 * 把XML根元素的子元素按名称填入对象的同名字段：文本、数字、对象，列表字段的每个子元素为一项
	 *
	 * @return 解析后的对象，XML为空或无法解析时为null
	 */
	public static <T> T parseXML(String xml, Class<T> clazz) {
		if (isEmpty(xml)) {
			return null;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return toBean(root, clazz);
		} catch (Exception e) {
			CNetSDKLog.error("parseXML()-->" + e);
			return null;
		}
	}

	/**
	 * Only fields declared on clazz itself are matched, because getDeclaredField is used, so
	 * inherited fields are never filled. Child elements without a matching field are skipped. The
	 * no-argument constructor may be private because it is made accessible first.
	 */
	private static <T> T toBean(Element element, Class<T> clazz) throws Exception {
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		T bean = constructor.newInstance();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element)) {
				continue;
			}
			Field field;
			try {
				field = clazz.getDeclaredField(child.getNodeName());
			} catch (NoSuchFieldException e) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			// Text is trimmed before conversion, so "<id> 42 </id>" sets an int field to 42. A
			// non-numeric value throws, which makes parseXML return null for the whole document.
			String text = child.getTextContent().trim();
			if (type == String.class) {
				field.set(bean, text);
			} else if (type == int.class) {
				field.setInt(bean, Integer.parseInt(text));
			} else if (type == long.class) {
				field.setLong(bean, Long.parseLong(text));
			} else if (List.class.isAssignableFrom(type)) {
				// The item class comes from the field's generic declaration, so List<Item> gives
				// Item. Each element child of the list element then becomes one Item through a
				// recursive call.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				List<Object> items = new ArrayList<>();
				for (Node item = child.getFirstChild(); item != null; item = item.getNextSibling()) {
					if (item instanceof Element) {
						items.add(toBean((Element) item, itemType));
					}
				}
				field.set(bean, items);
			} else {
				// Any other field type is built as a nested object from the child's own elements,
				// so that type needs a no-argument constructor.
				field.set(bean, toBean((Element) child, type));
			}
		}
		return bean;
	}
}
