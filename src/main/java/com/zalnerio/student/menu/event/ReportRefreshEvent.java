package com.zalnerio.student.menu.event;

/**报告页面刷新*/
public class ReportRefreshEvent  {
}
