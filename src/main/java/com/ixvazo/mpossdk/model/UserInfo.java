package com.ixvazo.mpossdk.model;

/**
 * 用户信息
 */
public class UserInfo {
}
