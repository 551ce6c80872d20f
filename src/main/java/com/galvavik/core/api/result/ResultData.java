package com.galvavik.core.api.result;

import java.io.Serializable;

/**
 * The data part of a Result; each kind of answer (entities, instance info, plain maps) implements it.
 */
public interface ResultData extends Serializable {
}
