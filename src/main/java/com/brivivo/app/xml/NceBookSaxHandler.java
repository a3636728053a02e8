/*
 * SAX callback that builds one DefaultNceArticle per lesson element in document order; other
 * elements are ignored, and getArticles gives the list once parsing is done.
 */
package com.brivivo.app.xml;

import com.brivivo.thumb.sort.DefaultNceArticle;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * 解析新概念课文列表(res/raw/bookN.xml)：
 * &lt;book&gt;&lt;lesson name="Lesson 01"/&gt;...&lt;/book&gt;
 * 每个lesson为一篇课文，名字不带扩展名，路径为 basePath/name.lrc
 */
public class NceBookSaxHandler extends DefaultHandler {
	private String mBasePath;
	private List<DefaultNceArticle> mArticles = new LinkedList<DefaultNceArticle>();

	public NceBookSaxHandler(String basePath) {
		mBasePath = basePath;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Matches on qName, so the tag must be written as lesson with no prefix.
		if ("lesson".equals(qName)) {
			String name = attributes.getValue("name");
			DefaultNceArticle article = new DefaultNceArticle();
			article.setName(name);
			// e.g. base books/1 and name Lesson 01 give books/1/Lesson 01.lrc.
			article.setPath(mBasePath + "/" + name + ".lrc");
			mArticles.add(article);
		}
	}

	public List<DefaultNceArticle> getArticles() {
		return mArticles;
	}
}
