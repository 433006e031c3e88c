/*
 * A Serializable holder for a document. It keeps a name, a list of score image beans, a map from
 * string keys to lists of DoodleEvent, and a download status. It has only getters and setters,
 * with no checks.
 */
package com.zalnerio.student.chatroom.education.model;

import com.zalnerio.student.chatroom.education.doodle.DoodleEvent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization needs every field's runtime value to be serializable too. That includes the
 * list and map implementations, DoodleScoreBean and DoodleEvent; otherwise writing throws
 * NotSerializableException.
 */
public class StaveDocument implements Serializable {
  private String name;
  private List<DoodleScoreBean> scoreImageBeans;
  /**
   * The accessors store and return the collections by reference, so callers share them and can
   * change them.
   */
  private Map<String, List<DoodleEvent>> transactionItemMap;
  private FileDownloadStatusEnum fileDownloadStatusEnum;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<DoodleScoreBean> getScoreImageBeans() {
    return scoreImageBeans;
  }

  public void setScoreImageBeans(List<DoodleScoreBean> scoreImageBeans) {
    this.scoreImageBeans = scoreImageBeans;
  }

  public Map<String, List<DoodleEvent>> getTransactionItemMap() {
    return transactionItemMap;
  }

  public void setTransactionItemMap(Map<String, List<DoodleEvent>> transactionItemMap) {
    this.transactionItemMap = transactionItemMap;
  }

  public FileDownloadStatusEnum getFileDownloadStatusEnum() {
    return fileDownloadStatusEnum;
  }

  public void setFileDownloadStatusEnum(FileDownloadStatusEnum fileDownloadStatusEnum) {
    this.fileDownloadStatusEnum = fileDownloadStatusEnum;
  }
}
