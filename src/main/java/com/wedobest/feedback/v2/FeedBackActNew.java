package com.wedobest.feedback.v2;

import com.wedobest.feedback.FeedBackAct;

/**
 * The v2 policy and terms page (FeatureFlags); it shows its page as FeedBackAct does.
 */
public class FeedBackActNew extends FeedBackAct {
}
