/*
 * Payload carrying a list of entities of one type, plus a session id, a total count and a version
 * number. Entities can be supplied as a whole list or added one at a time, and the list is created
 * on the first add.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class EntityResultData<T>  implements ResultData {

	private List<T> entities;
	private String sessionId;
	/**
	 * Boxed and set independently of entities, so it may differ from the size of the list, and it
	 * is null when unset.
	 */
	private Integer totalCount;
	private Long version;
	
	public EntityResultData() {
		super();
	}

	public EntityResultData(List<T> entities) {
		super();
		this.entities = entities;
	}
	
	public void addEntity(T entity) {
		if(entities == null) {
			entities = new ArrayList<T>();
		}
		entities.add(entity);
	}

	public List<T> getEntities() {
		return entities;
	}
	
	/**
	 * Excluded from Jackson serialization so the first entity is not written out a second time
	 * next to the entities list.
	 */
	@JsonIgnore
	public T getEntity() {
		// An unset or empty list gives null; otherwise the element at index 0 is returned.
		if(entities == null || entities.size() == 0) {
			return null;
		}
		return entities.get(0);
	}


	public String getSessionId() {
		return sessionId;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public Long getVersion() {
		return version;
	}

	public void setEntities(List<T> entities) {
		this.entities = entities;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

}
