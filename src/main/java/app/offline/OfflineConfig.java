/*
 * Describes an offline copy of a page: an html asset plus resource assets, each pairing a URL with
 * a local path and response and update times. Entries are upserted by URL through putResource and
 * putResourceInfo, isComplete reports whether every asset has a path, and merge combines this
 * config with a newer one into a fresh object. lastModified is transient, so it stays out of the
 * JSON and out of equals and hashCode.
 */
package app.offline;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OfflineConfig {
  @SerializedName("html_url")
  private String htmlUrl;
  @SerializedName("html")
  private AssetConfig html;
  @SerializedName("resources")
  private List<AssetConfig> resources;
  public transient long lastModified;

  public AssetConfig getHtml() {
    return html;
  }

  /**
   * Linear search returning the first asset whose URL matches; TextUtils.equals is null-safe, so a
   * null url matches an asset with a null URL.
   */
  public AssetConfig findResource(String url) {
    if (resources == null) {
      return null;
    }
    for (AssetConfig c : resources) {
      if (TextUtils.equals(c.getUrl(), url)) {
        return c;
      }
    }
    return null;
  }

  /**
   * Both this config's html and newer must be non-null, as both are dereferenced. The result keeps
   * htmlUrl and each path from this config; resources found only in newer are dropped, and a
   * missing match reaches AssetConfig.merge as null. lastModified is not copied and stays 0.
   */
  public OfflineConfig merge(OfflineConfig newer) {
    OfflineConfig config = new OfflineConfig();
    config.setHtmlUrl(htmlUrl);
    config.setHtml(html.merge(newer.getHtml()));
    if (resources != null) {
      List<AssetConfig> list = new ArrayList<>();
      for (AssetConfig c : resources) {
        list.add(c.merge(newer.findResource(c.getUrl())));
      }
      config.setResources(list);
    }
    return config;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  /**
   * Appends without checking for an existing URL, so duplicates are possible and findResource
   * returns the earliest.
   */
  public void addResource(AssetConfig asset) {
    if (resources == null) {
      resources = new ArrayList<>();
    }
    resources.add(asset);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof OfflineConfig)) {
      return false;
    } else {
      OfflineConfig other = (OfflineConfig) o;
      // canEqual lets a subclass refuse equality, keeping the check symmetric.
      if (!other.canEqual(this)) {
        return false;
      } else {
        label39:
        {
          String this$htmlUrl = getHtmlUrl();
          String other$htmlUrl = other.getHtmlUrl();
          if (this$htmlUrl == null) {
            if (other$htmlUrl == null) {
              break label39;
            }
          } else if (this$htmlUrl.equals(other$htmlUrl)) {
            break label39;
          }

          return false;
        }

        label32:
        {
          AssetConfig this$html = getHtml();
          AssetConfig other$html = other.getHtml();
          if (this$html == null) {
            if (other$html == null) {
              break label32;
            }
          } else if (this$html.equals(other$html)) {
            break label32;
          }

          return false;
        }

        // List.equals compares order too, so the same assets in another order are unequal.
        List<AssetConfig> this$resources = getResources();
        List<AssetConfig> other$resources = other.getResources();
        if (this$resources == null) {
          return other$resources == null;
        } else {
          return this$resources.equals(other$resources);
        }
      }
    }
  }

  /**
   * Upsert by url: a matching entry gets asset's path and both times in place, keeping its URL;
   * otherwise a new entry is copied from asset, which itself is never stored. asset's own URL is
   * ignored.
   */
  public void putResource(String url, AssetConfig asset) {
    if (resources != null) {
      for (AssetConfig c : resources) {
        if (TextUtils.equals(c.getUrl(), url)) {
          c.setPath(asset.getPath());
          c.setResponseTime(asset.getResponseTime());
          c.setUpdateTime(asset.getUpdateTime());
          return;
        }
      }
    } else {
      resources = new ArrayList<>();
    }
    AssetConfig c = new AssetConfig();
    c.setUrl(url);
    c.setPath(asset.getPath());
    c.setResponseTime(asset.getResponseTime());
    c.setUpdateTime(asset.getUpdateTime());
    resources.add(c);
  }

  public void putResourceInfo(String url, String path, long time) {
    if (resources != null) {
      for (AssetConfig c : resources) {
        if (TextUtils.equals(c.getUrl(), url)) {
          c.setPath(path);
          // The response time is kept from the first write: a call at 100 sets both times to 100,
          // and a later call at 250 leaves 100 and sets the update time to 250.
          if (c.getResponseTime() == 0) {
            c.setResponseTime(time);
          }
          c.setUpdateTime(time);
          return;
        }
      }
    } else {
      resources = new ArrayList<>();
    }
    AssetConfig c = new AssetConfig();
    c.setUrl(url);
    c.setPath(path);
    c.setResponseTime(time);
    c.setUpdateTime(time);
    resources.add(c);
  }

  public void setResources(List<AssetConfig> resources) {
    this.resources = resources;
  }

  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    String $htmlUrl = getHtmlUrl();
    // Same three fields as equals, with 43 for null and 59 as the multiplier, so equal configs
    // hash alike.
    result = result * PRIME + ($htmlUrl == null ? 43 : $htmlUrl.hashCode());
    AssetConfig $html = getHtml();
    result = result * PRIME + ($html == null ? 43 : $html.hashCode());
    List<AssetConfig> $resources = getResources();
    result = result * PRIME + ($resources == null ? 43 : $resources.hashCode());
    return result;
  }

  public boolean canEqual(Object other) {
    return other instanceof OfflineConfig;
  }

  public String getHtmlUrl() {
    return htmlUrl;
  }

  public void setHtml(AssetConfig html) {
    this.html = html;
  }

  public void setHtmlUrl(String htmlUrl) {
    this.htmlUrl = htmlUrl;
  }

  public long getLastModified() {
    return lastModified;
  }

  public List<AssetConfig> getResources() {
    return resources;
  }

  /**
   * A missing html asset or a null resource entry counts as complete; only a present asset with an
   * empty or null path makes this false.
   */
  public boolean isComplete() {
    if (html != null && TextUtils.isEmpty(html.getPath())) {
      return false;
    }
    if (resources != null) {
      for (AssetConfig r : resources) {
        if (r != null && TextUtils.isEmpty(r.getPath())) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return "OfflineConfig(htmlUrl=" + getHtmlUrl() + ", html=" + getHtml() + ", resources=" + getResources() + ", lastModified=" + getLastModified() + ")";
  }

  public static class AssetConfig {
    @SerializedName("url")
    private String url;
    @SerializedName("path")
    private String path;
    @SerializedName(
        value = "response_time"
    )
    private long responseTime;
    @SerializedName(
        value = "update_time"
    )
    private long updateTime;

    /**
     * url and path come from this asset; the response time prefers newer's when above 0, and the
     * update time prefers this one's when above 0. Example: own times 100 and 0 with newer's 300
     * and 500 give 300 and 500; own 100 and 200 with newer null give 100 and 200.
     */
    public AssetConfig merge(AssetConfig newer) {
      AssetConfig config = new AssetConfig();
      config.setUrl(url);
      config.setPath(path);
      config.setResponseTime(newer != null && newer.getResponseTime() > 0 ? newer.getResponseTime() : responseTime);
      if (updateTime > 0) {
        config.setUpdateTime(updateTime);
      } else if (newer != null) {
        config.setUpdateTime(newer.getUpdateTime());
      }
      return config;
    }

    public String getPath() {
      return path;
    }

    public void setResponseTime(long responseTime) {
      this.responseTime = responseTime;
    }

    public void setPath(String path) {
      this.path = path;
    }

    public boolean canEqual(Object other) {
      return other instanceof AssetConfig;
    }

    /**
     * All four fields must match; paths and URLs compare null-safely.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      } else if (!(o instanceof AssetConfig)) {
        return false;
      } else {
        AssetConfig other = (AssetConfig)o;
        if (!other.canEqual(this)) {
          return false;
        } else {
          label48:
          {
            String this$url = getUrl();
            String other$url = other.getUrl();
            if (this$url == null) {
              if (other$url == null) {
                break label48;
              }
            } else if (this$url.equals(other$url)) {
              break label48;
            }

            return false;
          }

          String this$path = getPath();
          String other$path = other.getPath();
          if (this$path == null) {
            if (other$path != null) {
              return false;
            }
          } else if (!this$path.equals(other$path)) {
            return false;
          }

          if (getResponseTime() != other.getResponseTime()) {
            return false;
          } else {
            return getUpdateTime() == other.getUpdateTime();
          }
        }
      }
    }

    public long getResponseTime() {
      return responseTime;
    }

    public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    @Override
    public int hashCode() {
      int PRIME = 59;
      int result = 1;
      String $url = getUrl();
      result = result * PRIME + ($url == null ? 43 : $url.hashCode());
      String $path = getPath();
      result = result * PRIME + ($path == null ? 43 : $path.hashCode());
      long $responseTime = getResponseTime();
      // Folds each long into an int by XORing its high and low halves, as Long.hashCode does.
      result = result * PRIME + (int)($responseTime >>> 32 ^ $responseTime);
      long $updateTime = getUpdateTime();
      result = result * PRIME + (int)($updateTime >>> 32 ^ $updateTime);
      return result;
    }

    public long getUpdateTime() {
      return updateTime;
    }

    public String getUrl() {
      return url;
    }

    @Override
    public String toString() {
      return "OfflineConfig.AssetConfig(url=" + getUrl() + ", path=" + getPath() + ", responseTime=" + getResponseTime() + ", updateTime=" + getUpdateTime() + ")";
    }
  }
}
