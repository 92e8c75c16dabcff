/*
 * Response of the report-reasons request; each string becomes one selectable row.
 */
package com.garsavik.function.mooddetail.report;

import java.util.List;

public class Report_Data {
	public List<String> report_reasons;
}
