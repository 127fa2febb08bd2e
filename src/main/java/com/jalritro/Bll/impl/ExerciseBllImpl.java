/*
 * Returns ExerciseDaoImpl's exercise list directly; the instance holds its own DAO and no other
 * state.
 */
package com.jalritro.Bll.impl;

import com.jalritro.Bll.ExerciseBll;
import com.jalritro.DAL.ExerciseDao;
import com.jalritro.DAL.impl.ExerciseDaoImpl;
import com.jalritro.entity.Exercise;

import java.util.List;

public class ExerciseBllImpl implements ExerciseBll {
	ExerciseDao ed=new ExerciseDaoImpl();
	@Override
	public List<Exercise> getExerciseInfo() {
		return ed.getExerciseInfo();
	}

}
