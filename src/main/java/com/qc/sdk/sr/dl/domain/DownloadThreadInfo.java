package com.qc.sdk.sr.dl.domain;

/**
 * One thread's part of a download. DownloadInfo keeps the list; nothing reads its parts yet.
 */
public class DownloadThreadInfo {
}
