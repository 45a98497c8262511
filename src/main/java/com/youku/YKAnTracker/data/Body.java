package com.youku.YKAnTracker.data;

import java.util.List;

public class Body {
	public List<DataStat> actions;
}
