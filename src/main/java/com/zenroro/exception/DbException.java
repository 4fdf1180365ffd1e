/*
 * Unchecked exception for database failures, carrying either a message or a wrapped cause.
 */
package com.zenroro.exception;

/**
 * 数据库操作异常（非受检）
 */
public class DbException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DbException(String msg) {
        super(msg);
    }

    public DbException(Throwable ex) {
        super(ex);
    }

}
