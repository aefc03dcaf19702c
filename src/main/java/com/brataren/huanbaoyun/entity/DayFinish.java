package com.brataren.huanbaoyun.entity;

/**
 * Completion record of one calendar day: tasks finished out of all.
 */
public class DayFinish {
}
