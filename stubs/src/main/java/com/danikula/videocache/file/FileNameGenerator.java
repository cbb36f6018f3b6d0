// Stand-in for videocache 2.7 (com.danikula.videocache.file.FileNameGenerator), which is not served:
// names the cache file of a url.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
