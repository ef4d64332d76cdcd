/*
 * Records a saved favorite in the "favorites" table. Only the generated id, issueId and pageId are
 * persisted. The issue and page objects are not stored, so they stay null after loading until they
 * are set.
 */
package com.lanritro.core.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="favorites")
public class Favorite
  extends BaseResponse
{
  /**
   * Filled in by ORMLite on insert, so it is null for a favorite that has not been saved yet.
   */
  @DatabaseField(generatedId=true)
  private Integer id;
  private Issue issue;
  @DatabaseField
  private String issueId;
  private Page page;
  @DatabaseField
  private String pageId;
  
  public final Integer getId()
  {
    return id;
  }
  
  public final Issue getIssue()
  {
    return issue;
  }
  
  public final String getIssueId()
  {
    return issueId;
  }
  
  public final Page getPage()
  {
    return page;
  }
  
  public final String getPageId()
  {
    return pageId;
  }
  
  public final void setId(Integer id)
  {
    this.id = id;
  }
  
  public final void setIssue(Issue issue)
  {
    this.issue = issue;
  }
  
  public final void setIssueId(String issueId)
  {
    this.issueId = issueId;
  }
  
  public final void setPage(Page page)
  {
    this.page = page;
  }
  
  public final void setPageId(String pageId)
  {
    this.pageId = pageId;
  }
}
