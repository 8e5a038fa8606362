/*
 * Holds one object given at construction and returns it from getValue; run is empty.
 */
package com.example.services;

public class MyRunnable implements Runnable {
    private Object _obj;
    public MyRunnable(Object obj){
        _obj=obj;
    }
    public Object getValue(){
        return _obj;
    }
    public void run() {

    }
}
