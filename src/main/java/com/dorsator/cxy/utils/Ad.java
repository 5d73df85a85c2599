package com.dorsator.cxy.utils;

/**
 * Type of Splush1Activity's splash-ad field; the activity reads the ad's JSON inline.
 */
public class Ad {
}
