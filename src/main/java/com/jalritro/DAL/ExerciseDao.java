package com.jalritro.DAL;

import com.jalritro.entity.Exercise;

import java.util.List;

/**
 * 活动业务接口类
 */
public interface ExerciseDao {
    /**
     * 获取活动信息
     *
     * @return
     */
    List<Exercise> getExerciseInfo();
}
