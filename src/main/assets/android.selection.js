/*
 * 释义页的选择脚本：TextSelectionBase 以 javascript:android.selection.xxx() 调用，
 * 结果经 addJavascriptInterface 注册的 TextSelection 对象回调给 Java。
 */
var android = android || {};

android.selection = {
	/* 长按：选中 (x, y) 处的单词，回调 selectionChanged */
	longTouch: function(x, y) {
		var range = document.caretRangeFromPoint(x, y);
		if (!range)
			return;
		var sel = window.getSelection();
		sel.removeAllRanges();
		sel.addRange(range);
		sel.modify('move', 'forward', 'character');
		sel.modify('move', 'backward', 'word');
		sel.modify('extend', 'forward', 'word');
		var text = sel.toString().trim();
		if (text.length > 0)
			TextSelection.selectionChanged(text);
	},

	clearSelection: function() {
		window.getSelection().removeAllRanges();
	},

	/* 扩展到整句，回调 recvSentence 后由方向菜单调整 */
	selectSentence: function(scale) {
		android.selection.selectBlock('sentenceboundary');
	},

	/* 扩展到整条词义（所在段落） */
	selectTranslate: function(scale) {
		android.selection.selectBlock('paragraphboundary');
	},

	selectBlock: function(granularity) {
		var sel = window.getSelection();
		if (sel.rangeCount == 0)
			return;
		sel.collapseToStart();
		sel.modify('move', 'backward', granularity);
		sel.modify('extend', 'forward', granularity);
		TextSelection.recvSentence(sel.toString());
	},

	/* 上、下移动选区的起点，左、右移动选区的终点，每次一个单词 */
	moveEdge: function(atStart, direction) {
		var sel = window.getSelection();
		if (sel.rangeCount == 0)
			return;
		var r = sel.getRangeAt(0);
		if (atStart)
			sel.setBaseAndExtent(r.endContainer, r.endOffset, r.startContainer, r.startOffset);
		else
			sel.setBaseAndExtent(r.startContainer, r.startOffset, r.endContainer, r.endOffset);
		sel.modify('extend', direction, 'word');
	},

	selectUp: function() {
		android.selection.moveEdge(true, 'backward');
	},

	selectDown: function() {
		android.selection.moveEdge(true, 'forward');
	},

	selectLeft: function() {
		android.selection.moveEdge(false, 'backward');
	},

	selectRight: function() {
		android.selection.moveEdge(false, 'forward');
	},

	/* 确定：选中的文本存入我的词典 */
	selectOk: function() {
		TextSelection.selectFinished(window.getSelection().toString());
	},

	/* 定位：把高亮句子 (#location) 的位置告诉 Java 以滚动列表 */
	locate: function() {
		var el = document.getElementById('location');
		if (el)
			TextSelection.setTopOffset(Math.round(el.getBoundingClientRect().top + window.scrollY));
	}
};
