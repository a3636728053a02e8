/*
 * Holds one article's schedule and download status, adding a book id, download progress, a stage
 * label and a sorting flag to the inherited Article fields. The sorting flag is stored in the
 * integer column active through getActive and setActive. getTip builds an HTML status line from
 * the stage label plus a training state that it works out from the next date and the access time.
 * assign refreshes an existing instance from a freshly loaded row without replacing it.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.ColumnName;

public class DefaultNceArticle extends Article {

    /**
     * Download states 0 to 4, held in downloadState; nothing in this class moves an article
     * between them.
     */
    public static final int DOWNLOAD_NO = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_WAIT = 2;
    public static final int DOWNLOAD_PAUSE = 3;
    public static final int DOWNLOAD_YES = 4;
    public static final String DEFAULT_TIP = "<font color=red>课文掌握程度:</font>未排序<br/><font color=red>课文训练:</font>未开始&nbsp;<font color=red>音频跟读:</font>未开始";
    private long bookId;
    private int downloadState = DOWNLOAD_NO;
    private float percent = 0;
    /**
     * Only the stage part of the tip, which getTip puts after its label; starts as in DEFAULT_TIP.
     */
    private String stageTip = "未排序";
    private boolean sorting = false;

    public DefaultNceArticle() {
        this.stage = EnvaluateStrategy.DAY_EMPTY;
    }

    public long getBookId() {
        return bookId;
    }

    @ColumnName(value = "book_id", type = "Long", isNull = false)
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getStageTip() {
        return stageTip;
    }

    public void setStageTip(String stageTip) {
        this.stageTip = stageTip;
    }

    public boolean isSorting() {
        return sorting;
    }

    public void setSorting(boolean sorting) {
        this.sorting = sorting;
    }

    public int getActive() {
        return sorting ? 1 : 0;
    }

    /**
     * Any stored value other than 1, including 0, reads as not sorting, while getActive only ever
     * writes back 0 or 1.
     */
    @ColumnName(value = "active", type = "Integer", isNull = true)
    public void setActive(int active) {
        this.sorting = active == 1;
    }

    public String getTip() {
        String tip = "<font color=red>课文掌握程度:</font>" + stageTip + "<br/><font color=red>课文训练:</font>";

        // A next date after today takes priority over today's access, so an article accessed today
        // with a future next date shows as done; otherwise a same-day access shows the in-progress
        // label, and anything else shows not started.
        if (TEDate.isAfterToday(getNextDate())) {
            tip = tip + "完成";
        } else if (TEDate.isToday(getAccessTime())) {
            tip = tip + "排序中";
        } else {
            tip = tip + "未开始";
        }

        return tip;
    }

    /**
     * Overwrites the schedule, the counters and the sorting flag from the given article, leaving
     * book id, download state, percent and stageTip as they were; a null argument throws
     * NullPointerException.
     */
    public void assign(DefaultNceArticle article) {
        this.accessTime = article.getAccessTime();
        this.checkSuccess = article.getCheckSuccess();
        this.checkTimes = article.getCheckTimes();
        this.nextDate = article.getNextDate();
        this.pracSuccess = article.getPracSuccess();
        this.pracTimes = article.getPracTimes();
        this.testSuccess = article.getTestSuccess();
        this.testTimes = article.getTestTimes();
        this.pstage = article.getPrevStage();
        this.stage = article.getStage();
        this.state = article.getState();
        this.sorting = article.isSorting();
    }

}
