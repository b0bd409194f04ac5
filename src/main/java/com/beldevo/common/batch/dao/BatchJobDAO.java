/*
 * Records a batch job by inserting one row into batchjoblist with the job name, the parameters
 * serialized by BatchJobParam, and a creation time the database computes with unix_msec(). The
 * JdbcTemplate is injected by Spring.
 */
package com.beldevo.common.batch.dao;

import com.beldevo.common.batch.params.BatchJobParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class BatchJobDAO {

	private static final Logger LOGGER = LoggerFactory.getLogger(BatchJobDAO.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private static final String INSERT_BATCH_JOB_SQL = "INSERT INTO batchjoblist(name, params, create_msec) VALUES(?, ?, unix_msec())";

	public int insertBatchJob(final String jobName, final BatchJobParam param) {
		// A null param throws NullPointerException here, before any SQL runs.
		Object[] args = {jobName, param.toString()};
		LOGGER.debug("[Before Executing Query] SQL : BatchJobDAO.insertBatchJob('{}', '{}')", args);

		int queryResult = jdbcTemplate.update(INSERT_BATCH_JOB_SQL, args);

		LOGGER.debug("[After Executing Query] SQL : Result(queryResult): '{}'", queryResult);
		// Returns the JdbcTemplate affected-row count, which is 1 after a successful single-row
		// insert.
		return queryResult;
	}

}
