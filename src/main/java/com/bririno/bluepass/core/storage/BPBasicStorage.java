package com.bririno.bluepass.core.storage;

import com.bririno.bluepass.core.BPTitle;

/**
 * Keeps the titles whose state a transaction changed.
 */
public interface BPBasicStorage {
    void insertNewTitle(BPTitle title);

    void updateTitle(BPTitle title);
}
