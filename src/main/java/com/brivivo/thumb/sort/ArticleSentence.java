/*
 * A Sentence subtype that also carries an article id and a start and end offset, each a long
 * starting at 0. The ColumnName annotations on the setters map the three values to non-null Long
 * columns named article_id, start_offset and end_offset.
 */
package com.brivivo.thumb.sort;

import com.brivivo.thumb.utils.ColumnName;

public class ArticleSentence extends Sentence {
	private long articleId = 0;
	private long startOffset = 0;
	private long endOffset = 0;
	
	public long getArticleId() {
		return articleId;
	}
	@ColumnName(isNull = false, type = "Long", value = "article_id")
	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}
	public long getStartOffset() {
		return startOffset;
	}
	@ColumnName(isNull = false, type = "Long", value = "start_offset")
	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}
	public long getEndOffset() {
		return endOffset;
	}
	@ColumnName(isNull = false, type = "Long", value = "end_offset")
	public void setEndOffset(long endOffset) {
		this.endOffset = endOffset;
	}
}
