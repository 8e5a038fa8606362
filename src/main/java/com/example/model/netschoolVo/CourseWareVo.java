/*
 * Holds a downloaded courseware file's display name and its file path.
 */
package com.example.model.netschoolVo;

/**
 * A downloaded courseware file.
 */
public class CourseWareVo {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
