/*
 * Declares no methods of its own; Person with Long keys goes to BaseMapper.
 */
package com.jalnodor.example;

import com.jalnodor.common.db.BaseMapper;

public interface PersonMapper extends BaseMapper<Person, Long> {
}
