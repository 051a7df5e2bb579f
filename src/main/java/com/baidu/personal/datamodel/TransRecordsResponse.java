/*
 * Filled from the records bean's reply; trans_info holds one page and total_count all records.
 */
package com.baidu.personal.datamodel;

/**
 * 交易记录的一页，以及记录总数。
 */
public class TransRecordsResponse {

    public TransRecord[] trans_info;
    public int total_count;
}
