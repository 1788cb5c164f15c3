/*
 * Groups programs under one topic name. addProgramItem creates the list on first use and skips a
 * program already present by V6Program's equals, while setPrograms replaces the list outright.
 */
package com.tortemex.video.entity;

import java.util.ArrayList;
import java.util.List;

public class TopicProgram {

	private String topicName;
	private List<V6Program> programs;

	public TopicProgram(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public List<V6Program> getPrograms() {
		return programs;
	}

	public void setPrograms(List<V6Program> programs) {
		this.programs = programs;
	}
	public void addProgramItem(V6Program pro) {
		if(programs==null){
			programs = new ArrayList<V6Program>();
		}
		if(!programs.contains(pro)){
			programs.add(pro);
		}
	}
}
