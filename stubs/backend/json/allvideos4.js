[
  {"id": 3001, "name": "NEET UG Counselling Handbook", "description": "https://app.example/ebooks/preview/ug-counselling-handbook", "url": "https://app.example/ebooks/ug-counselling-handbook", "price": 199, "level": "UG"},
  {"id": 3002, "name": "Choice Filling Checklist", "description": "https://app.example/ebooks/preview/ug-choice-filling", "url": "https://app.example/ebooks/ug-choice-filling", "price": 0, "level": "UG"},
  {"id": 3010, "name": "State Quota Documents Guide", "description": "https://app.example/ebooks/preview/ug-state-quota-documents", "url": "https://app.example/ebooks/ug-state-quota-documents", "price": 0, "level": "UG"},
  {"id": 3101, "name": "NEET PG Counselling Handbook", "description": "https://app.example/ebooks/preview/pg-counselling-handbook", "url": "https://app.example/ebooks/pg-counselling-handbook", "price": 299, "level": "PG"},
  {"id": 3102, "name": "PG Branch Selection Guide", "description": "https://app.example/ebooks/preview/pg-branch-selection", "url": "https://app.example/ebooks/pg-branch-selection", "price": 0, "level": "PG"}
]
