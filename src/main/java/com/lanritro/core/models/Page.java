/*
 * Describes one page of an issue, stored in the "pages" table under its id. pageId names the
 * page's folder on disk and is the key findPage matches. getFilePath builds that folder path
 * inside a directory the caller gives, and getThumb looks for a thumbnail file below it. A page
 * whose type is 1 is the issue's catalog.
 */
package com.lanritro.core.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@DatabaseTable(tableName="pages")
public final class Page
  extends BaseResponse
{
  public static final Companion Companion = new Companion(null);
  private static final long serialVersionUID =  -4249717307693612533L;
  @DatabaseField
  private String author;
  @DatabaseField
  private String desc;
  @DatabaseField
  private String file;
  @DatabaseField(id=true)
  private String id;
  @DatabaseField
  private String image;
  @DatabaseField
  private String issueId;
  @DatabaseField
  private String pageId;
  /**
   * The JSON key is "share_url", while the database column keeps the field's own name.
   */
  @SerializedName("share_url")
  @DatabaseField
  private String shareUrl;
  @DatabaseField
  private String title;
  @DatabaseField
  private Integer type;
  @DatabaseField
  private Integer version;
  
  public final String getAuthor()
  {
    return author;
  }
  
  public final String getDesc()
  {
    return desc;
  }
  
  public final String getFile()
  {
    return file;
  }
  
  /**
   * With dir "/data/issue" and pageId "p7" the result is "/data/issue/p7" where the separator is
   * "/". A null pageId throws NullPointerException.
   */
  public final String getFilePath(String dir)
  {
    Intrinsics.checkParameterIsNotNull(dir, "dir");
    StringBuilder builder = new StringBuilder().append(dir).append(File.separator);
    String pageId = this.pageId;
    if (pageId == null) {
      Intrinsics.throwNpe();
    }
    return builder.append(pageId).toString();
  }
  
  public final String getId()
  {
    return id;
  }
  
  public final String getImage()
  {
    return image;
  }
  
  public final String getIssueId()
  {
    return issueId;
  }
  
  public final String getPageId()
  {
    return pageId;
  }
  
  public final String getShareUrl()
  {
    return shareUrl;
  }
  
  public final String getThumb(String dir)
  {
    Intrinsics.checkParameterIsNotNull(dir, "dir");
    String thumbPath = null;
    // For the example above, this checks "/data/issue/p7/thumbnails".
    File thumbDir = new File(getFilePath(dir) + File.separator + "thumbnails");
    if (thumbDir.exists())
    {
      // Takes whichever file listFiles returns first, and that order is not guaranteed, so with
      // several thumbnails the chosen one can vary. An empty or missing folder gives null.
      File thumb = kotlin.collections.ArraysKt.firstOrNull(thumbDir.listFiles());
      if (thumb != null) {
        thumbPath = thumb.getAbsolutePath();
      }
    }
    return thumbPath;
  }
  
  public final String getTitle()
  {
    return title;
  }
  
  public final Integer getType()
  {
    return type;
  }
  
  public final Integer getVersion()
  {
    return version;
  }
  
  public final boolean isCatalog()
  {
    // A null type is not equal to 1, so a page with no type is never a catalog.
    return Intrinsics.areEqual(type, Integer.valueOf(1));
  }
  
  public final void setAuthor(String author)
  {
    this.author = author;
  }
  
  public final void setDesc(String desc)
  {
    this.desc = desc;
  }
  
  public final void setFile(String file)
  {
    this.file = file;
  }
  
  public final void setId(String id)
  {
    this.id = id;
  }
  
  public final void setImage(String image)
  {
    this.image = image;
  }
  
  public final void setIssueId(String issueId)
  {
    this.issueId = issueId;
  }
  
  public final void setPageId(String pageId)
  {
    this.pageId = pageId;
  }
  
  public final void setShareUrl(String shareUrl)
  {
    this.shareUrl = shareUrl;
  }
  
  public final void setTitle(String title)
  {
    this.title = title;
  }
  
  public final void setType(Integer type)
  {
    this.type = type;
  }
  
  public final void setVersion(Integer version)
  {
    this.version = version;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
  }
}
