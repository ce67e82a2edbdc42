/*
 * SAX handler that turns a list-style XML document into maps. Opening the root element creates a
 * map of its attributes plus a "dataList" list. Each row element then adds a fresh ordered map to
 * that list, and the text of each element inside the row is stored under that element's name.
 * Closing the root or a pageinfo element appends the current table map to the result, which
 * getList returns once parsing is done.
 */
package com.dalmevo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于封装数据到对象的解析类
 */
public class NormParseXml extends DefaultHandler {

	private List<Map<String, Object>> list; // 需要存放到list中的元素
	private Map<String, String> map; // 用于存放每个节点映射的map
	/**
	 * By default the root is <list> and each row is <rowdata>; the two-argument constructor
	 * replaces both.
	 */
	private String nodeName = "rowdata";// 指定映射到map的元素节点
	private String tagName = null;
	private StringBuilder sb = new StringBuilder();
	private String rootName = "list";// 用于指定包裹nodeName的元素
	private String rootContent = null;
	private String tableName = null;
	private Map<String, Object> tableMap = null;
	private List<Map> tableList = null;
	private String keywordtip = null;

	public NormParseXml() {

	}
	
	public NormParseXml(String nodeName, String rootName) {

		this.nodeName = nodeName;
		this.rootName = rootName;
	}

	/*
	 * 获取的内容为元素nodeName中的内容，如 <nodeName>...Just it </nodeName> 这里返回的是
	 * ...Just it
	 */

	// 创建list
	public void startDocument() throws SAXException {
		list = new ArrayList<Map<String, Object>>();
	}

	// 创建Map
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		// Any text collected before a nested child starts is discarded here, so only the text
		// after the most recent opening tag is kept.
		sb.setLength(0); // 清空sb中内容
		// 解析root节点
		if (name.equals(rootName)) {
			tableMap = new HashMap<String, Object>();// 实例化table
			int attlength = attributes.getLength();
			for (int i = 0; i < attlength; i++) {
				// 获得属性的名字，如code
				String attributeName = attributes.getQName(i);
				// 获得属性的值，如OK
				String attributeValue = attributes.getValue(i);
				tableMap.put(attributeName, attributeValue);
			}

			tableList = new ArrayList<Map>();
			tableMap.put("dataList", tableList);
		}
		// 创建节点的map映射
		if (name.equals(nodeName)) {
			map = new LinkedHashMap<String, String>();

			// A root element must already be open here; a row outside it finds tableList null.
			tableList.add(map);
		}

		if (name.equals("pageinfo")) {
			tableMap = new HashMap<String, Object>();// 实例化table
			int attlength = attributes.getLength();
			for (int i = 0; i < attlength; i++) {
				// 获得属性的名字，如code
				String attributeName = attributes.getQName(i);
				// 获得属性的值，如OK
				String attributeValue = attributes.getValue(i);
				tableMap.put(attributeName, attributeValue);
			}
			tableMap.put("name", "pageinfo");

		}
		tagName = name;
	}

	// 将内容添加到sb中
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// 将sb中的内容通过传进来的值为key，放入map中
		if (tagName != null && null != map) {
			map.put(tagName, sb.toString());
			tagName = null;
		}
		if (name.equals(rootName)||name.equals("pageinfo")) {
			list.add(tableMap);
			map = null;
		}
	}

	public List<Map<String, Object>> getList() {
		return this.list;
	}
	
	public String getRootContent() {
		return this.rootContent;
	}
	
	public String getKeywordtip() {
		return this.keywordtip;
	}
}
