package com.zalnerio.student.score.bean;

/**
 * Element type of BookDetailActivity's books list, which nothing fills.
 */
public class BookDetailBean {
}
