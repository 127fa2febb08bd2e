/*
 * Declares one parameterless call returning a list of Exercise entities.
 */
package com.jalritro.Bll;

import com.jalritro.entity.Exercise;

import java.util.List;

public interface ExerciseBll {
	List<Exercise> getExerciseInfo();
}
