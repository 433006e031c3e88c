package com.zalnerio.student.menu.bean;

/**
 * One book of books/list and books/search, with the JSON key names as fields.
 */
public class BookBean {

    private String id;
    private String name;
    private String author;
    private String created_at;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCover() {
        return cover;
    }
}
