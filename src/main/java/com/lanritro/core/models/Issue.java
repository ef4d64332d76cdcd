/*
 * Describes one issue stored in the "issues" table, keyed by its string id, with its pages held
 * only in memory. findPage looks up a page by pageId. getCatalog splits the catalog page off the
 * page list. getIssuePath maps the id to a folder under the app's files directory.
 */
package com.lanritro.core.models;

import com.lanritro.core.MediaApplication;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@DatabaseTable(tableName="issues")
public final class Issue
  extends BaseResponse
{
  public static final IssueCompanion Companion = new IssueCompanion(null);
  private static final long serialVersionUID =  -5983477916171240222L;
  /**
   * Filled by the first getCatalog call that finds a catalog page.
   */
  private Page _catalog;
  @DatabaseField
  private String cover;
  @DatabaseField
  private String icon;
  @DatabaseField(id=true)
  private String id;
  @DatabaseField
  private String name;
  /**
   * Starts empty rather than null, and setPages rejects null, so iterating here needs no null
   * check.
   */
  private ArrayList<Page> pages = new ArrayList(0);
  @DatabaseField
  private Integer version;
  
  public final Page findPage(String pageId)
  {
    Intrinsics.checkParameterIsNotNull(pageId, "pageId");
    // A linear scan that returns the first match, or null when nothing matches. Once getCatalog
    // has run, the catalog page is no longer found here.
    Iterator<Page> iterator = pages.iterator();
    while (iterator.hasNext())
    {
      Page page = iterator.next();
      if (Intrinsics.areEqual(page.getPageId(), pageId)) {
        return page;
      }
    }
    return null;
  }
  
  public final Page getCatalog()
  {
    // On first access, the catalog page is taken out of the page list
    if (_catalog == null)
    {
      Iterator<Page> iterator = pages.iterator();
      while (iterator.hasNext())
      {
        Page page = iterator.next();
        if (page.isCatalog())
        {
          _catalog = page;
          // Breaking right after the removal stops the iterator from advancing over a changed
          // list, which would throw ConcurrentModificationException. If there is no catalog page,
          // the field stays null and the list is scanned again on the next call.
          pages.remove(page);
          break;
        }
      }
    }
    return _catalog;
  }
  
  public final String getCover()
  {
    return cover;
  }
  
  public final String getIcon()
  {
    return icon;
  }
  
  public final String getId()
  {
    return id;
  }
  
  public final String getIssuePath()
  {
    String id = this.id;
    if (id == null) {
      Intrinsics.throwNpe();
    }
    return Companion.buildIssuePath(id);
  }
  
  public final String getName()
  {
    return name;
  }
  
  public final ArrayList<Page> getPages()
  {
    return pages;
  }
  
  public final Integer getVersion()
  {
    return version;
  }
  
  public final boolean isLocal()
  {
    if (this.version != null)
    {
      // For example, a version of -1 or null gives true, and a version of 0 or 3 gives false.
      if (this.version.intValue() >= 0) {
        return false;
      }
    }
    return true;
  }
  
  public final void setCover(String cover)
  {
    this.cover = cover;
  }
  
  public final void setIcon(String icon)
  {
    this.icon = icon;
  }
  
  public final void setId(String id)
  {
    this.id = id;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final void setPages(ArrayList<Page> pages)
  {
    Intrinsics.checkParameterIsNotNull(pages, "<set-?>");
    this.pages = pages;
  }
  
  public final void setVersion(Integer version)
  {
    this.version = version;
  }
  
  public static final class IssueCompanion
  {
    private IssueCompanion() {}
    
    public IssueCompanion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    public final String buildIssuePath(String id)
    {
      Intrinsics.checkParameterIsNotNull(id, "id");
      // With id "42" this returns the files directory path followed by issues/42, joined with the
      // platform separator.
      return MediaApplication.Companion.getApplication().getFilesDir().getAbsolutePath() + File.separator + "issues" + File.separator + id;
    }
  }
}
