package com.meituan.metrics.feedbackblock;

public class FeedbackBlockMonitor {
}
